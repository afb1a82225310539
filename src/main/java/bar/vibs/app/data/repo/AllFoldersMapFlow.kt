/*
 * Presents a flow of folder entity lists as a flow of domain folder lists.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.FolderEntity
import bar.vibs.app.domain.model.Folder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AllFoldersMapFlow(
    private val flow: Flow<List<FolderEntity>>
) : Flow<List<Folder>> {
    /**
     * Each collection of this flow collects the source again through an AllFoldersMapCollector.
     */
    override suspend fun collect(collector: FlowCollector<List<Folder>>) {
        flow.collect(AllFoldersMapCollector(collector))
    }
}
