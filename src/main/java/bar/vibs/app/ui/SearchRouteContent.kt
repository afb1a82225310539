/*
 * Connects the search screen to playback and to navigation. The screen reports only a chosen song
 * or an id, and this class decides whether that starts playback through the view model or pushes a
 * detail route onto the held nav controller.
 */
package bar.vibs.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import bar.vibs.app.ui.navigation.AlbumDetailRoute
import bar.vibs.app.ui.navigation.ArtistDetailRoute
import bar.vibs.app.ui.navigation.FolderDetailRoute
import bar.vibs.app.ui.player.PlaybackViewModel
import bar.vibs.app.ui.search.SearchScreen

/** Content of the search destination; plays songs and opens album, artist and folder details. */
@Stable
internal class SearchRouteContent(
    private val beforePlay: () -> Unit,
    private val playbackViewModel: PlaybackViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        SearchScreen(
            onPlay = { song ->
                beforePlay()
                playbackViewModel.playFromAllSongs(song.id)
            },
            onAlbum = { id -> navController.navigate(AlbumDetailRoute(id)) },
            onArtist = { id -> navController.navigate(ArtistDetailRoute(id)) },
            onFolder = { id -> navController.navigate(FolderDetailRoute(id)) },
        )
    }
}
