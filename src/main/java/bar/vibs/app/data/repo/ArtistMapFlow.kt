/*
 * Maps a flow of possibly absent artist entities to possibly absent domain artists.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.ArtistEntity
import bar.vibs.app.domain.model.Artist
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ArtistMapFlow(private val flow: Flow<ArtistEntity?>) : Flow<Artist?> {
    override suspend fun collect(collector: FlowCollector<Artist?>) {
        // Each collect call collects the source through a new ArtistMapCollector.
        flow.collect(ArtistMapCollector(collector))
    }
}
