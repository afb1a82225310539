/*
 * Runs one local search over songs, albums, artists and folders and maps each DAO result to domain
 * models; genres are not searched.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.LibraryAggregateDao
import bar.vibs.app.data.db.SongBrowseDao
import bar.vibs.app.domain.model.Album
import bar.vibs.app.domain.model.Artist
import bar.vibs.app.domain.model.Folder
import bar.vibs.app.domain.model.Song
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Each list defaults to empty, so SearchResults() means no matches.
 */
data class SearchResults(
    val songs: List<Song> = emptyList(),
    val albums: List<Album> = emptyList(),
    val artists: List<Artist> = emptyList(),
    val folders: List<Folder> = emptyList(),
)

/** Local search over the library: a case-insensitive substring match; a blank query finds nothing. */
@Singleton
class SearchRepository @Inject constructor(
    private val songDao: SongBrowseDao,
    private val aggregateDao: LibraryAggregateDao,
) {
    suspend fun search(query: String): SearchResults {
        // A query of only spaces trims to empty and returns before any DAO is queried.
        val q = query.trim()
        if (q.isEmpty()) return SearchResults()
        // The four lookups run one after another, each with the trimmed query.
        return SearchResults(
            songs = songDao.search(q).map { it.toDomain() },
            albums = aggregateDao.searchAlbums(q).map { it.toDomain() },
            artists = aggregateDao.searchArtists(q).map { it.toDomain() },
            folders = aggregateDao.searchFolders(q).map { it.toDomain() },
        )
    }
}
