package bar.vibs.app.ui

import androidx.compose.ui.graphics.vector.ImageVector

import kotlin.reflect.KClass

// A navigation tab: its route, the route's class, label resource and icons.
internal data class TabDestination(
    val route: Any,
    val routeClass: KClass<*>,
    val labelRes: Int,
    val icon: ImageVector,
    val activeIcon: ImageVector,
)
