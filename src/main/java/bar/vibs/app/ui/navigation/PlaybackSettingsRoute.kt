/*
 * A serializable singleton destination key that carries no arguments.
 */
package bar.vibs.app.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object PlaybackSettingsRoute
