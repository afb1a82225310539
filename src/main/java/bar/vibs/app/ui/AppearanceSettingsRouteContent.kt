/*
 * Hosts the appearance settings screen as a destination. The held nav controller serves only to
 * pop the back stack when the screen asks to go back.
 */
package bar.vibs.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import bar.vibs.app.ui.settings.AppearanceSettingsScreen

@Stable
internal class AppearanceSettingsRouteContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Popping removes this entry, so the screen that opened appearance settings shows again.
        AppearanceSettingsScreen(onBack = {
            navController.popBackStack()
        })
    }
}
