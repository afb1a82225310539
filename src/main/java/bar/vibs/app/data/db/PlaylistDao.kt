/*
 * Manages playlists and their ordered entries in playlist_songs, where each entry is keyed by
 * playlist and position. Appending and deleting run as Room transactions. Reads join entries to
 * songs, so entries whose song is not in the songs table are left out everywhere except the song
 * counts. songBackupByUri saves entries by URI so they can be linked again after the songs table
 * is rebuilt.
 */
package bar.vibs.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
abstract class PlaylistDao {
    /**
     * When several playlists share a name, the one with the lowest id is returned.
     */
    @Query("SELECT * FROM playlists WHERE name = :name ORDER BY id LIMIT 1")
    abstract suspend fun playlistByName(name: String): PlaylistEntity?

    /** Returns the new row id. */
    @Insert
    abstract suspend fun insertPlaylist(playlist: PlaylistEntity): Long

    /**
     * The next position is one past the highest, or 0 for an empty playlist; gaps lower down are
     * not reused.
     */
    @Query("SELECT COALESCE(MAX(position) + 1, 0) FROM playlist_songs WHERE playlist_id = :playlistId")
    protected abstract suspend fun nextPosition(playlistId: Long): Int

    @Query("UPDATE playlists SET updated_at = :now WHERE id = :id")
    protected abstract suspend fun touch(id: Long, now: Long)

    /** Appends [songIds] in order after the playlist's last entry. */
    @Transaction
    open suspend fun appendSongs(playlistId: Long, songIds: List<Long>, addedAt: Long) {
        // For example, entries at positions 0 to 4 give a start of 5, so three appended songs take
        // positions 5, 6 and 7.
        val start = nextPosition(playlistId)
        insertPlaylistSongs(songIds.mapIndexed { i, songId -> PlaylistSongEntity(playlistId, songId, start + i) })
        // updated_at is bumped even when songIds is empty.
        touch(playlistId, addedAt)
    }

    @Query(
        """
        SELECT s.uri AS uri, ps.playlist_id AS playlistId, ps.position AS position
        FROM playlist_songs ps JOIN songs s ON s.id = ps.song_id
        """,
    )
    abstract suspend fun songBackupByUri(): List<PlaylistSongBackup>

    @Query("DELETE FROM playlist_songs")
    abstract suspend fun deleteAllPlaylistSongs()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertPlaylistSongs(entries: List<PlaylistSongEntity>)

    /** Song counts include entries whose song left the library, as long as they are stored. */
    @Query(
        """
        SELECT p.id AS id, p.name AS name, COUNT(ps.song_id) AS songCount
        FROM playlists p LEFT JOIN playlist_songs ps ON ps.playlist_id = p.id
        GROUP BY p.id
        ORDER BY p.name COLLATE NOCASE
        """,
    )
    abstract fun playlists(): Flow<List<PlaylistRow>>

    @Query("SELECT * FROM playlists WHERE id = :id")
    abstract fun playlist(id: Long): Flow<PlaylistEntity?>

    @Query(
        """
        SELECT s.* FROM playlist_songs ps JOIN songs s ON s.id = ps.song_id
        WHERE ps.playlist_id = :playlistId ORDER BY ps.position
        """,
    )
    abstract fun songsIn(playlistId: Long): Flow<List<SongEntity>>

    @Query(
        """
        SELECT s.* FROM playlist_songs ps JOIN songs s ON s.id = ps.song_id
        WHERE ps.playlist_id = :playlistId ORDER BY ps.position
        """,
    )
    abstract suspend fun songsInOnce(playlistId: Long): List<SongEntity>

    /**
     * Covers all playlists at once, ordered by playlist and then position, so each playlist's
     * entries arrive together and in sequence.
     */
    @Query(
        """
        SELECT ps.playlist_id AS playlistId, s.album_id AS albumId
        FROM playlist_songs ps JOIN songs s ON s.id = ps.song_id
        ORDER BY ps.playlist_id, ps.position
        """,
    )
    abstract fun mosaicAlbums(): Flow<List<PlaylistArt>>

    @Query("UPDATE playlists SET name = :name, updated_at = :now WHERE id = :id")
    abstract suspend fun rename(id: Long, name: String, now: Long)

    @Query("DELETE FROM playlist_songs WHERE playlist_id = :id")
    protected abstract suspend fun deleteSongsOf(id: Long)

    @Query("DELETE FROM playlists WHERE id = :id")
    protected abstract suspend fun deletePlaylist(id: Long)

    /**
     * Removes the entries first and then the playlist row, in one transaction, so a half-deleted
     * playlist is never left behind.
     */
    @Transaction
    open suspend fun delete(id: Long) {
        deleteSongsOf(id)
        deletePlaylist(id)
    }
}
