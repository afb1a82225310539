package bar.vibs.app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import bar.vibs.app.ui.navigation.AlbumDetailRoute
import bar.vibs.app.ui.nowplaying.NowPlayingScreen
import bar.vibs.app.ui.player.PlaybackViewModel

/**
 * Content of the Now Playing overlay: shows [NowPlayingScreen], closing the overlay on close
 * and when an album is opened from it.
 */
internal class NowPlayingOverlay(private val playbackViewModel: PlaybackViewModel,
    private val navController: NavHostController,
    private val nowPlayingOpen: MutableState<Boolean>,
) : @Composable (AnimatedVisibilityScope) -> Unit {


    /**
     * The visibility scope is required by the function type but is not used.
     */
    @Suppress("UNUSED_PARAMETER")
    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // Close the overlay, then open the selected album's detail.
        val openAlbum = remember(navController) { { albumId: Long ->
            nowPlayingOpen.value = false
            navController.navigate(AlbumDetailRoute(albumId))
        } }

        // Only the album path navigates. onCollapse just clears the open flag and leaves the back
        // stack untouched, while openAlbum is remembered across recompositions.
        NowPlayingScreen(
            viewModel = playbackViewModel,
            onCollapse = { nowPlayingOpen.value = false },
            onAlbumClick = openAlbum,
        )
    }
}
