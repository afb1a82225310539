/*
 * Shows the stats screen as a navigation destination. Its only link to navigation is popping the
 * back stack on back.
 */
package bar.vibs.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import bar.vibs.app.ui.stats.StatsScreen

@Stable
internal class StatsRouteContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The popped entry is this one, so whichever screen opened stats is shown again.
        StatsScreen(onBack = {
            navController.popBackStack()
        })
    }
}
