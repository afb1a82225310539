/*
 * Makes the "You" screen a hub that opens other destinations. Each of its seven callbacks pushes a
 * fixed route onto the held nav controller, and no state is kept between calls. The AI, appearance
 * and stats contents shown here pop the back stack on back, so they return to this hub.
 */
package bar.vibs.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import bar.vibs.app.ui.navigation.AboutRoute
import bar.vibs.app.ui.navigation.AiRoute
import bar.vibs.app.ui.navigation.AppearanceSettingsRoute
import bar.vibs.app.ui.navigation.EqualizerRoute
import bar.vibs.app.ui.navigation.LibrarySettingsRoute
import bar.vibs.app.ui.navigation.PlaybackSettingsRoute
import bar.vibs.app.ui.navigation.StatsRoute
import bar.vibs.app.ui.settings.YouScreen

@Stable
internal class YouRouteContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // None of these routes carries arguments. Each tap pushes the matching route object as a
        // new back-stack entry above this screen, and the screen itself decides when to call each
        // callback.
        YouScreen(
            onOpenAppearance = { navController.navigate(AppearanceSettingsRoute) },
            onOpenLibrary = { navController.navigate(LibrarySettingsRoute) },
            onOpenPlayback = { navController.navigate(PlaybackSettingsRoute) },
            onOpenEqualizer = { navController.navigate(EqualizerRoute) },
            onOpenAbout = { navController.navigate(AboutRoute) },
            onOpenStats = { navController.navigate(StatsRoute) },
            onOpenAi = { navController.navigate(AiRoute) },
        )
    }
}
