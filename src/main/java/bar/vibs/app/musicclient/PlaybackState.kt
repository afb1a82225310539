/*
 * Holds a snapshot of one device's player status, current track, position, queue placement, and
 * repeat and shuffle settings.
 */
package bar.vibs.app.musicclient

data class PlaybackState(
    val status: PlaybackStatus,
    val trackId: String?,
    val positionMs: Long,
    val durationMs: Long,
    val queueLength: Int,
    val queueIndex: Int,
    val repeatMode: String?,
    val shuffle: Boolean,
    val updatedAtMs: Long,
    val deviceId: String,
)
