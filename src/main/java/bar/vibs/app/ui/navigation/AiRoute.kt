/*
 * Serializable data object without fields; equality and toString come from being a data object.
 */
package bar.vibs.app.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object AiRoute
