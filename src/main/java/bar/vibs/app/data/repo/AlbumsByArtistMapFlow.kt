/*
 * Exposes a flow of album entity lists as a flow of domain album lists.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.AlbumEntity
import bar.vibs.app.domain.model.Album
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AlbumsByArtistMapFlow(private val flow: Flow<List<AlbumEntity>>) : Flow<List<Album>> {
    /**
     * Each collect call collects the source again through a new AlbumsByArtistMapCollector.
     */
    override suspend fun collect(collector: FlowCollector<List<Album>>) {
        flow.collect(AlbumsByArtistMapCollector(collector))
    }
}
