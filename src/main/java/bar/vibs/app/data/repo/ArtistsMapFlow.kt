/*
 * Wraps an artist entity flow so that each collect subscribes to the source and sends its
 * emissions through ArtistsMapCollector, giving sorted domain artists; nothing runs before
 * collect.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.ArtistEntity
import bar.vibs.app.data.prefs.SortPref
import bar.vibs.app.domain.model.Artist
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ArtistsMapFlow(
    private val source: Flow<List<ArtistEntity>>,
    private val repository: BrowseRepository,
    private val sort: SortPref,
) : Flow<List<Artist>> {
    override suspend fun collect(collector: FlowCollector<List<Artist>>) {
        source.collect(ArtistsMapCollector(collector, repository, sort))
    }
}
