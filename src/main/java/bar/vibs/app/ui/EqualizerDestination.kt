/*
 * Hosts the equalizer screen as a navigation destination; invoke ignores its back stack entry, and
 * back pops the stack.
 */
package bar.vibs.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import bar.vibs.app.ui.settings.EqualizerScreen

class EqualizerDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry,
    ) {
        // Popping the stack returns to whichever entry sits below the equalizer.
        EqualizerScreen(onBack = { navController.popBackStack() })
    }
}
