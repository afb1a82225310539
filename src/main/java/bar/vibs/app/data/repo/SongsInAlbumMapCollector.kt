/*
 * Maps each song entity list it receives to domain songs, keeping the order it got and sending an
 * empty list for empty input.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.SongEntity
import bar.vibs.app.domain.model.Song
import kotlinx.coroutines.flow.FlowCollector

internal class SongsInAlbumMapCollector(
    private val collector: FlowCollector<List<Song>>,
) : FlowCollector<List<SongEntity>> {
    override suspend fun emit(value: List<SongEntity>) {
        collector.emit(value.map { it.toDomain() })
    }
}
