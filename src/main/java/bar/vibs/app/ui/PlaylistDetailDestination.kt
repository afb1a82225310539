/*
 * Builds the playlist detail destination. It reads the playlist id from the back stack entry's
 * typed route and hands PlaylistDetailScreen a callback that pops back and another that plays the
 * playlist.
 */
package bar.vibs.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import bar.vibs.app.domain.model.Song
import bar.vibs.app.ui.navigation.PlaylistDetailRoute
import bar.vibs.app.ui.player.PlaybackViewModel
import bar.vibs.app.ui.playlist.PlaylistDetailScreen

/**
 * Destination content for [PlaylistDetailRoute]: pops back on return and plays the playlist
 * from the tapped position.
 */
internal class PlaylistDetailDestination(
    private val navController: NavHostController,
    private val beforePlay: () -> Unit,
    private val playbackViewModel: PlaybackViewModel,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Decoded from the entry's typed route, so an entry pushed with PlaylistDetailRoute(7)
        // yields 7.
        val playlistId = entry.toRoute<PlaylistDetailRoute>().playlistId
        val onBack = remember(navController) {
            { navController.popBackStack(); Unit }
        }
        // playlistId is a key, so a different entry rebuilds the callback instead of reusing a
        // stale id. The tapped Song is ignored, and only the index the screen passes in is handed
        // on to playPlaylist.
        val onPlay = remember(beforePlay, playbackViewModel, playlistId) {
            { _: Song, index: Int -> beforePlay(); playbackViewModel.playPlaylist(playlistId, index); Unit }
        }
        PlaylistDetailScreen(
            onBack = onBack,
            onPlay = onPlay,
        )
    }
}
