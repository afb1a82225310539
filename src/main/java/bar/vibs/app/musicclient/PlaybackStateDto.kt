/*
 * Carries one playback snapshot to and from JSON, mapping snake_case keys onto Kotlin properties.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload missing any key still decodes; numbers default to
 * zero.
 */
@Serializable
data class PlaybackStateDto(
    val status: String = "idle",
    @SerialName("track_id") val trackId: String? = null,
    @SerialName("position_ms") val positionMs: Long = 0L,
    @SerialName("duration_ms") val durationMs: Long = 0L,
    @SerialName("queue_length") val queueLength: Int = 0,
    @SerialName("queue_index") val queueIndex: Int = 0,
    @SerialName("repeat_mode") val repeatMode: String? = null,
    val shuffle: Boolean = false,
    @SerialName("updated_at_ms") val updatedAtMs: Long = 0L,
    @SerialName("device_id") val deviceId: String = "",
)
