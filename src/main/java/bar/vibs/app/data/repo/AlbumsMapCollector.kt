/*
 * Sorts each emitted list of album entities with the repository's comparator for the given sort
 * preference, then converts the sorted entities and forwards them.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.AlbumEntity
import bar.vibs.app.data.prefs.SortPref
import bar.vibs.app.domain.model.Album
import kotlinx.coroutines.flow.FlowCollector

internal class AlbumsMapCollector(
    private val collector: FlowCollector<List<Album>>,
    private val repository: BrowseRepository,
    private val sort: SortPref,
) : FlowCollector<List<AlbumEntity>> {
    override suspend fun emit(value: List<AlbumEntity>) {
        // Sorting happens before conversion, so the comparator works on entity fields; sortedWith
        // returns a new, stable-sorted list and leaves the input untouched.
        collector.emit(value.sortedWith(repository.albumComparator(sort)).map { it.toDomain() })
    }

}
