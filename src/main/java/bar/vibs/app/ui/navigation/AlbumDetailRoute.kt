/*
 * Serializable value carrying one Long albumId; two instances are equal exactly when their ids
 * match.
 */
package bar.vibs.app.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class AlbumDetailRoute(val albumId: Long)
