/*
 * A serializable singleton destination key; it holds no fields.
 */
package bar.vibs.app.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object YouRoute
