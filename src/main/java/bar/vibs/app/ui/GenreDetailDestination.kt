/*
 * Hosts the genre detail screen as a navigation destination. The genre id is decoded from the back
 * stack entry's typed route, and the song click handler captures it.
 */
package bar.vibs.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import bar.vibs.app.ui.library.detail.GenreDetailScreen
import bar.vibs.app.ui.navigation.GenreDetailRoute
import bar.vibs.app.ui.player.PlaybackViewModel

class GenreDetailDestination(
    private val navController: NavHostController,
    private val beforePlay: () -> Unit,
    private val playbackViewModel: PlaybackViewModel,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry,
    ) {
        // This entry must carry a GenreDetailRoute, or decoding it with toRoute cannot produce a
        // genre id.
        val genreId = backStackEntry.toRoute<GenreDetailRoute>().genreId
        GenreDetailScreen(
            onBack = { navController.popBackStack() },
            onSongClick = { song ->
                beforePlay()
                playbackViewModel.playGenre(genreId, song.id)
            },
        )
    }
}
