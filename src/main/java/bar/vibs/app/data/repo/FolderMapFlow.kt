/*
 * Presents a nullable folder entity flow as a domain folder flow; each collect subscribes to the
 * source through FolderMapCollector, so null emissions stay null.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.FolderEntity
import bar.vibs.app.domain.model.Folder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FolderMapFlow(
    private val source: Flow<FolderEntity?>,
) : Flow<Folder?> {
    override suspend fun collect(collector: FlowCollector<Folder?>) {
        source.collect(FolderMapCollector(collector))
    }
}
