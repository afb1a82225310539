/*
 * Room DAO for the aggregate tables. Bulk deletes and inserts that replace on conflict let a
 * rescan rebuild albums, artists, folders and genres. chromaBackup saves the sampled album colours
 * so they can be put back afterwards. Reads are Flows sorted by name without regard to case, plus
 * one-shot substring searches.
 */
package bar.vibs.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** Albums, artists, folders and genres: written by [replaceLibrary], read by the browse screens. */
@Dao
interface LibraryAggregateDao {
    /**
     * Returns only albums with a sampled primary colour. The aliases match AlbumChromaBackup's
     * property names so that Room can map the rows.
     */
    @Query(
        """
        SELECT id, chroma_primary AS chromaPrimary, chroma_secondary AS chromaSecondary, chroma_on AS chromaOnColor
        FROM albums WHERE chroma_primary IS NOT NULL
        """,
    )
    suspend fun chromaBackup(): List<AlbumChromaBackup>

    @Query("DELETE FROM albums")
    suspend fun deleteAlbums()

    @Query("DELETE FROM artists")
    suspend fun deleteArtists()

    @Query("DELETE FROM folders")
    suspend fun deleteFolders()

    @Query("DELETE FROM genres")
    suspend fun deleteGenres()

    /**
     * With REPLACE, a second album with the same id overwrites the earlier row instead of failing
     * the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAlbums(albums: List<AlbumEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertArtists(artists: List<ArtistEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFolders(folders: List<FolderEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGenres(genres: List<GenreEntity>)

    @Query("SELECT * FROM artists ORDER BY name COLLATE NOCASE ASC")
    fun allArtists(): Flow<List<ArtistEntity>>

    @Query("SELECT * FROM artists WHERE id = :id")
    fun artist(id: Long): Flow<ArtistEntity?>

    @Query("SELECT * FROM genres ORDER BY name COLLATE NOCASE ASC")
    fun allGenres(): Flow<List<GenreEntity>>

    @Query("SELECT * FROM genres WHERE id = :id")
    fun genre(id: Long): Flow<GenreEntity?>

    /**
     * path breaks ties between folders of the same name, such as two folders named Music under
     * different parents.
     */
    @Query("SELECT * FROM folders ORDER BY name COLLATE NOCASE ASC, path")
    fun allFolders(): Flow<List<FolderEntity>>

    @Query("SELECT * FROM folders WHERE id = :id")
    fun folder(id: Long): Flow<FolderEntity?>

    /**
     * The query is wrapped in % wildcards, so a match anywhere in the title or artist name counts,
     * and an empty query returns every album. SQLite's LIKE ignores case only for ASCII letters.
     */
    @Query("SELECT * FROM albums WHERE title LIKE '%' || :query || '%' OR artist_name LIKE '%' || :query || '%' ORDER BY title COLLATE NOCASE")
    suspend fun searchAlbums(query: String): List<AlbumEntity>

    @Query("SELECT * FROM artists WHERE name LIKE '%' || :query || '%' ORDER BY name COLLATE NOCASE")
    suspend fun searchArtists(query: String): List<ArtistEntity>

    @Query("SELECT * FROM folders WHERE name LIKE '%' || :query || '%' ORDER BY name COLLATE NOCASE")
    suspend fun searchFolders(query: String): List<FolderEntity>
}
