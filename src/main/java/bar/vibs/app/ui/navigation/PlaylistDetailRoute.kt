/*
 * A serializable destination key carrying one playlist id; equal ids give equal keys.
 */
package bar.vibs.app.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class PlaylistDetailRoute(val playlistId: Long)
