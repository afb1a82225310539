/*
 * Serializable holder of a playback state and an optional track.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StateDataDto(
    @SerialName("playback_state") val playbackState: PlaybackStateDto = PlaybackStateDto(),
    val track: TrackDto? = null,
)
