package bar.vibs.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import bar.vibs.app.domain.model.Song
import bar.vibs.app.ui.library.detail.FolderDetailScreen
import bar.vibs.app.ui.player.PlaybackViewModel

/**
 * Destination content for the folder detail route: pops back on return and plays tapped songs
 * within their folder.
 */
internal class FolderDetailDestination(
    private val navController: NavHostController,
    private val beforePlay: () -> Unit,
    private val playbackViewModel: PlaybackViewModel,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    /**
     * The folder comes from each tapped song rather than the route, so onPlay needs no
     * route-derived key.
     */
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Keyed on navController so the lambda stays the same instance across recompositions and
        // the screen is not handed a new callback each time.
        val onBack = remember(navController) {
            { navController.popBackStack(); Unit }
        }
        // Plays the tapped song in the context of its folder.
        val onPlay = remember(beforePlay, playbackViewModel) {
            { song: Song -> beforePlay(); playbackViewModel.playFolder(song.folderId, song.id); Unit }
        }
        FolderDetailScreen(
            onBack = onBack,
            onPlay = onPlay,
        )
    }
}
