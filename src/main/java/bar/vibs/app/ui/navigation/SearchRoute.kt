/*
 * A serializable singleton destination key with no arguments to encode.
 */
package bar.vibs.app.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object SearchRoute
