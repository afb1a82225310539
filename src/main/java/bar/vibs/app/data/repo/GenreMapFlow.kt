/*
 * Presents a nullable genre entity flow as a domain genre flow; each collect subscribes to the
 * source through GenreMapCollector, so null emissions stay null.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.GenreEntity
import bar.vibs.app.domain.model.Genre
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GenreMapFlow(
    private val source: Flow<GenreEntity?>,
) : Flow<Genre?> {
    override suspend fun collect(collector: FlowCollector<Genre?>) {
        source.collect(GenreMapCollector(collector))
    }
}
