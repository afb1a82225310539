/*
 * Passes each nullable genre entity downstream as a domain genre; a null entity is sent on as
 * null, not mapped.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.GenreEntity
import bar.vibs.app.domain.model.Genre
import kotlinx.coroutines.flow.FlowCollector

internal class GenreMapCollector(
    private val collector: FlowCollector<Genre?>,
) : FlowCollector<GenreEntity?> {
    override suspend fun emit(value: GenreEntity?) {
        collector.emit(value?.toDomain())
    }
}
