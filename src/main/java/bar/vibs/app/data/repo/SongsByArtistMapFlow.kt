/*
 * Turns a flow of song entity lists into a flow of domain songs by collecting the source through
 * SongsByArtistMapCollector on each collect.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.SongEntity
import bar.vibs.app.domain.model.Song
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SongsByArtistMapFlow(
    private val source: Flow<List<SongEntity>>,
) : Flow<List<Song>> {
    override suspend fun collect(collector: FlowCollector<List<Song>>) {
        source.collect(SongsByArtistMapCollector(collector))
    }
}
