/*
 * Wraps a downstream collector of album lists so each incoming list of album entities is converted
 * element by element before being forwarded.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.AlbumEntity
import bar.vibs.app.domain.model.Album
import kotlinx.coroutines.flow.FlowCollector

internal class AlbumsByArtistMapCollector(
    private val collector: FlowCollector<List<Album>>,
) : FlowCollector<List<AlbumEntity>> {

    override suspend fun emit(value: List<AlbumEntity>) {
        // Order is kept, and an empty list is forwarded as an empty list.
        collector.emit(value.map { album -> album.toDomain() })
    }

}
