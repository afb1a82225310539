/*
 * Serializable data object with no state, so it encodes without any properties.
 */
package bar.vibs.app.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object EqualizerRoute
