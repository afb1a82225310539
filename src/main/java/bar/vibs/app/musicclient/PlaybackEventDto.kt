/*
 * Holds one playback event for kotlinx.serialization, mapping snake_case JSON keys onto Kotlin
 * properties.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload that lacks any of these keys still decodes.
 */
@Serializable
data class PlaybackEventDto(
    @SerialName("event_id") val eventId: String = "",
    val type: String = "",
    @SerialName("track_id") val trackId: String? = null,
    @SerialName("position_ms") val positionMs: Long? = null,
    @SerialName("session_id") val sessionId: String? = null,
    @SerialName("device_id") val deviceId: String? = null,
    @SerialName("occurred_at_ms") val occurredAtMs: Long = 0,
)
