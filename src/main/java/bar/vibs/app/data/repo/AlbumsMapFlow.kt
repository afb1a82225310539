/*
 * Turns a flow of album entity lists into a flow of sorted domain album lists.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.AlbumEntity
import bar.vibs.app.data.prefs.SortPref
import bar.vibs.app.domain.model.Album
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AlbumsMapFlow(
    private val flow: Flow<List<AlbumEntity>>,
    private val repository: BrowseRepository,
    private val sort: SortPref
) : Flow<List<Album>> {
    /**
     * The same repository and sort preference are passed to the new AlbumsMapCollector on every
     * collection of this flow.
     */
    override suspend fun collect(collector: FlowCollector<List<Album>>) {
        flow.collect(AlbumsMapCollector(collector, repository, sort))
    }
}
