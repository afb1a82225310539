/*
 * A serializable destination key with no fields, declared as a singleton data object.
 */
package bar.vibs.app.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object LibrarySettingsRoute
