/*
 * Renders LibrarySettingsScreen as the composable body of a navigation destination, wiring its
 * back action to the held NavHostController.
 */
package bar.vibs.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import bar.vibs.app.ui.settings.LibrarySettingsScreen

/** Navigation destination showing the library settings; back pops the back stack. */
class LibrarySettingsContent(private val navController: NavHostController) :
    @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    /**
     * The function type demands both parameters, but neither is read.
     */
    @Suppress("UNUSED_PARAMETER")
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Remembered per navController; the trailing Unit drops popBackStack's Boolean result.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        LibrarySettingsScreen(onBack = onBack)
    }
}
