/*
 * Hosts the album detail screen as a navigation destination, whose back action pops the stack and
 * whose song taps start album playback.
 */
package bar.vibs.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import bar.vibs.app.ui.library.detail.AlbumDetailScreen
import bar.vibs.app.ui.player.PlaybackViewModel

class AlbumDetailDestination(
    private val navController: NavHostController,
    private val beforePlay: () -> Unit,
    private val playbackViewModel: PlaybackViewModel,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry,
    ) {
        AlbumDetailScreen(
            onBack = { navController.popBackStack() },
            onSongClick = { song ->
                beforePlay()
                playbackViewModel.playAlbum(song.albumId, song.id)
            },
        )
    }
}
