/*
 * Forwards each list of folder entities to a collector of domain folders after converting every
 * element, keeping the original order.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.FolderEntity
import bar.vibs.app.domain.model.Folder
import kotlinx.coroutines.flow.FlowCollector

internal class AllFoldersMapCollector(
    private val collector: FlowCollector<List<Folder>>
) : FlowCollector<List<FolderEntity>> {

    override suspend fun emit(value: List<FolderEntity>) {
        collector.emit(value.map { it.toDomain() })
    }

}
