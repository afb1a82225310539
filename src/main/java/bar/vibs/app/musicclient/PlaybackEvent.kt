/*
 * One playback event record; every field except eventId, type and occurredAtMs may be null.
 */
package bar.vibs.app.musicclient

data class PlaybackEvent(
    val eventId: String,
    val type: String,
    val trackId: String?,
    val positionMs: Long?,
    val sessionId: String?,
    val deviceId: String?,
    val occurredAtMs: Long,
)
