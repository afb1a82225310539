/*
 * Shows the AI screen as a navigation destination. Its back action pops the nav controller's back
 * stack, so the user returns to the entry beneath this one.
 */
package bar.vibs.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import bar.vibs.app.ui.ai.AiScreen

@Stable
internal class AiRouteContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        AiScreen(
            onBack = {
                navController.popBackStack()
            },
        )
    }
}
