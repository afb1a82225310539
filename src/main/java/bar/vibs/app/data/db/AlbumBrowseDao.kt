/*
 * Room queries for browsing albums: Flow lists sorted case-insensitively by title, a count of
 * albums per first letter, and suspend reads and writes of an album's three chroma colour columns.
 */
package bar.vibs.app.data.db

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AlbumBrowseDao {
    @Query("SELECT * FROM albums ORDER BY title COLLATE NOCASE ASC")
    fun allAlbums(): Flow<List<AlbumEntity>>

    /**
     * Joins through songs' album_artist_id, and IN keeps each album once however many of its songs
     * match.
     */
    @Query(
        """
        SELECT a.* FROM albums a WHERE a.id IN (
          SELECT DISTINCT album_id FROM songs WHERE album_artist_id = :artistId
        )
        ORDER BY a.title COLLATE NOCASE ASC
        """,
    )
    fun albumsByArtist(artistId: Long): Flow<List<AlbumEntity>>

    @Query("SELECT * FROM albums WHERE id = :id")
    fun album(id: Long): Flow<AlbumEntity?>

    /**
     * Groups by the uppercased first character of the trimmed title and skips blank titles, so "
     * abba" and "Air" both count under A.
     */
    @Query(
        """
        SELECT upper(substr(trim(title), 1, 1)) AS letter, COUNT(*) AS cnt
        FROM albums
        WHERE length(trim(title)) > 0
        GROUP BY upper(substr(trim(title), 1, 1))
        ORDER BY letter COLLATE NOCASE
        """,
    )
    fun letterBuckets(): Flow<List<LetterBucket>>

    @Query(
        """
        SELECT chroma_primary AS chromaPrimary, chroma_secondary AS chromaSecondary, chroma_on AS chromaOnColor
        FROM albums
        WHERE id = :albumId
        """,
    )
    suspend fun chromaFor(albumId: Long): AlbumChroma?

    @Query(
        """
        UPDATE albums
        SET chroma_primary = :primary,
            chroma_secondary = :secondary,
            chroma_on = :onColor
        WHERE id = :albumId
        """,
    )
    /**
     * Sets all three colours together; an unknown id updates no rows.
     */
    suspend fun setChroma(
        albumId: Long,
        primary: Int,
        secondary: Int,
        onColor: Int,
    )
}
