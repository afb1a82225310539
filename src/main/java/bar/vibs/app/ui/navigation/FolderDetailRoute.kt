/*
 * Serializable value holding a single Long folderId, which is its only encoded property.
 */
package bar.vibs.app.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class FolderDetailRoute(val folderId: Long)
