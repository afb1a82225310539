/*
 * Serializable singleton with no properties, so every reference is the same value.
 */
package bar.vibs.app.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object AboutRoute
