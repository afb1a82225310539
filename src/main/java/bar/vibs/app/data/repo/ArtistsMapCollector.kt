/*
 * Turns each list of artist entities from upstream into domain artists, sorted by the repository's
 * comparator for the chosen sort setting, and sends that list downstream.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.ArtistEntity
import bar.vibs.app.data.prefs.SortPref
import bar.vibs.app.domain.model.Artist
import kotlinx.coroutines.flow.FlowCollector

internal class ArtistsMapCollector(
    private val collector: FlowCollector<List<Artist>>,
    private val repository: BrowseRepository,
    private val sort: SortPref,
) : FlowCollector<List<ArtistEntity>> {
    override suspend fun emit(value: List<ArtistEntity>) {
        // The comparator is fetched again on every emission, and sortedWith builds a new list
        // without changing the input.
        collector.emit(
            value
                .sortedWith(repository.artistComparator(sort))
                .map { it.toDomain() },
        )
    }
}
