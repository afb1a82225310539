/*
 * A serializable, argument-free destination key declared as a single data object.
 */
package bar.vibs.app.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object StatsRoute
