/*
 * Hosts the home screen as a navigation destination with no back action. Both playback actions
 * call beforePlay before handing control to the playback view model.
 */
package bar.vibs.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import bar.vibs.app.ui.home.HomeScreen
import bar.vibs.app.ui.player.PlaybackViewModel

class HomeDestination(
    private val beforePlay: () -> Unit,
    private val playbackViewModel: PlaybackViewModel,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry,
    ) {
        HomeScreen(
            onShuffle = { beforePlay(); playbackViewModel.shuffleAll() },
            onSongClick = { song ->
                beforePlay()
                playbackViewModel.playFromAllSongs(song.id)
            },
        )
    }
}
