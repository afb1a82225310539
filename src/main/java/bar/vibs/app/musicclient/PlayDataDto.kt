/*
 * Decodes a playback payload; every field has a default, so missing JSON keys still deserialize.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlayDataDto(
    @SerialName("playback_state")
    val playbackState: PlaybackStateDto = PlaybackStateDto(),
    val resolved: List<TrackDto> = emptyList(),
    val track: TrackDto? = null,
)
