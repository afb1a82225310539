/*
 * Serializable wrapper around one taste profile, defaulted when absent from input.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

@Serializable
data class TasteDataDto(val profile: TasteProfileDto = TasteProfileDto())
