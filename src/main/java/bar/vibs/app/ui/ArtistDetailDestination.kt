/*
 * Hosts the artist detail screen as a navigation destination, reading the artist id from the typed
 * route in the back stack entry. Album taps push an album detail route onto the same controller.
 * Song taps run beforePlay, then play the artist's songs starting from the tapped one.
 */
package bar.vibs.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import bar.vibs.app.ui.library.detail.ArtistDetailScreen
import bar.vibs.app.ui.navigation.AlbumDetailRoute
import bar.vibs.app.ui.navigation.ArtistDetailRoute
import bar.vibs.app.ui.player.PlaybackViewModel

class ArtistDetailDestination(
    private val navController: NavHostController,
    private val beforePlay: () -> Unit,
    private val playbackViewModel: PlaybackViewModel,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry,
    ) {
        // toRoute decodes the entry's arguments into ArtistDetailRoute, so this entry must have
        // been navigated to with that route type.
        val artistId = backStackEntry.toRoute<ArtistDetailRoute>().artistId
        ArtistDetailScreen(
            onBack = { navController.popBackStack() },
            onAlbumClick = { albumId ->
                navController.navigate(AlbumDetailRoute(albumId))
            },
            onSongClick = { song ->
                beforePlay()
                playbackViewModel.playArtist(artistId, song.id)
            },
        )
    }
}
