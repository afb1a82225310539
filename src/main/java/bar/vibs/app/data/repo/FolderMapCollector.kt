/*
 * Passes each nullable folder entity downstream as a domain folder; a null entity is sent on as
 * null, not mapped.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.FolderEntity
import bar.vibs.app.domain.model.Folder
import kotlinx.coroutines.flow.FlowCollector

internal class FolderMapCollector(
    private val collector: FlowCollector<Folder?>,
) : FlowCollector<FolderEntity?> {
    override suspend fun emit(value: FolderEntity?) {
        collector.emit(value?.toDomain())
    }
}
