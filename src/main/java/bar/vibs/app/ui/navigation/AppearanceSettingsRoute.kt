/*
 * Field-free serializable singleton, so it carries no arguments when encoded.
 */
package bar.vibs.app.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object AppearanceSettingsRoute
