/*
 * Serializable wrapper for playback event DTOs; if the events field is absent when decoding, it
 * becomes an empty list.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

@Serializable
internal data class HistoryDataDto(
    val events: List<PlaybackEventDto> = emptyList(),
)
