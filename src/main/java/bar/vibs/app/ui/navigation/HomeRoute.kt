/*
 * A serializable destination key with no arguments, so exactly one instance exists.
 */
package bar.vibs.app.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object HomeRoute
