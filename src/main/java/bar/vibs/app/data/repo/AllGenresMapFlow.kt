/*
 * Wraps a flow of genre entity lists so collectors receive converted genre lists.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.GenreEntity
import bar.vibs.app.domain.model.Genre
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AllGenresMapFlow(
    private val flow: Flow<List<GenreEntity>>
) : Flow<List<Genre>> {
    override suspend fun collect(collector: FlowCollector<List<Genre>>) {
        // Each collect call starts a new collection of the source.
        flow.collect(AllGenresMapCollector(collector))
    }
}
