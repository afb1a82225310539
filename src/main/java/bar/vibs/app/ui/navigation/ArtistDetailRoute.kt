/*
 * Serializable value wrapping one Long artistId; data class equality compares only that id.
 */
package bar.vibs.app.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class ArtistDetailRoute(val artistId: Long)
