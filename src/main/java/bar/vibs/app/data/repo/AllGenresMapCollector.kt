/*
 * Receives lists of genre entities and emits the element-wise converted genre lists, in the same
 * order, to the wrapped collector.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.GenreEntity
import bar.vibs.app.domain.model.Genre
import kotlinx.coroutines.flow.FlowCollector

internal class AllGenresMapCollector(private val collector: FlowCollector<List<Genre>>) :
    FlowCollector<List<GenreEntity>> {

        override suspend fun emit(value: List<GenreEntity>) {
            collector.emit(value.map { it.toDomain() })
        } }
