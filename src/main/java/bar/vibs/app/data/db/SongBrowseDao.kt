/*
 * Read-only queries over songs for the browse, search and home lists. Flow variants emit again
 * when the tables they read change, while suspend variants read once. Most lists are ordered by
 * title without regard to case; the album and artist lists sort by disc, then track.
 */
package bar.vibs.app.data.db

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SongBrowseDao {
    @Query("SELECT * FROM songs ORDER BY title COLLATE NOCASE ASC")
    fun allSongs(): Flow<List<SongEntity>>

    @Query("SELECT * FROM songs ORDER BY title COLLATE NOCASE ASC")
    suspend fun allSongsOnce(): List<SongEntity>

    /** In no particular order; ids not in the library are skipped. */
    @Query("SELECT * FROM songs WHERE id IN (:ids)")
    suspend fun songsByIds(ids: List<Long>): List<SongEntity>

    /**
     * The URI must match exactly; LIMIT 1 returns a single row even if several songs share a URI.
     */
    @Query("SELECT * FROM songs WHERE uri = :uri LIMIT 1")
    suspend fun songByUri(uri: String): SongEntity?

    @Query(
        """
        SELECT * FROM songs
        WHERE title LIKE '%' || :query || '%' OR artist_name LIKE '%' || :query || '%'
           OR album_name LIKE '%' || :query || '%'
        ORDER BY title COLLATE NOCASE ASC
        """,
    )
    suspend fun search(query: String): List<SongEntity>

    @Query("SELECT * FROM songs ORDER BY date_added_sec DESC, title COLLATE NOCASE ASC LIMIT :limit")
    fun recentlyAdded(limit: Int): Flow<List<SongEntity>>

    /**
     * The inner join with play_count > 0 keeps only songs that have been played; ties go to the
     * more recently played song.
     */
    @Query(
        """
        SELECT s.* FROM songs s JOIN play_stats p ON p.song_id = s.id
        WHERE p.play_count > 0
        ORDER BY p.play_count DESC, p.last_played_at DESC LIMIT :limit
        """,
    )
    fun mostPlayed(limit: Int): Flow<List<SongEntity>>

    /**
     * A last_played_at of 0 marks a row that setFavorite created without any play, so such rows
     * are excluded.
     */
    @Query(
        """
        SELECT s.* FROM songs s JOIN play_stats p ON p.song_id = s.id
        WHERE p.last_played_at > 0
        ORDER BY p.last_played_at DESC LIMIT :limit
        """,
    )
    fun recentlyPlayed(limit: Int): Flow<List<SongEntity>>

    @Query("SELECT * FROM songs WHERE album_id = :albumId ORDER BY disc_number, track_number, title COLLATE NOCASE")
    fun songsInAlbum(albumId: Long): Flow<List<SongEntity>>

    /** The artist's own songs and those on albums it is album artist of. */
    @Query(
        """
        SELECT * FROM songs WHERE artist_id = :artistId OR album_artist_id = :artistId
        ORDER BY album_name COLLATE NOCASE, disc_number, track_number, title COLLATE NOCASE
        """,
    )
    /**
     * A song whose artist and album artist are both this artist appears once, because the WHERE
     * clause filters rows rather than joining them.
     */
    fun songsByArtist(artistId: Long): Flow<List<SongEntity>>

    @Query("SELECT * FROM songs WHERE genre_id = :genreId ORDER BY title COLLATE NOCASE ASC")
    fun songsInGenre(genreId: Long): Flow<List<SongEntity>>

    @Query("SELECT * FROM songs WHERE folder_id = :folderId ORDER BY title COLLATE NOCASE ASC")
    fun songsInFolder(folderId: Long): Flow<List<SongEntity>>
}
