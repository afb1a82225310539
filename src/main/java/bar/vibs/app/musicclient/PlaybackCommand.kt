/*
 * Models three ways to start playback: by query text, by track id, or resuming the queue.
 */
package bar.vibs.app.musicclient

sealed interface PlaybackCommand {
    data class Query(
        val query: String,
        val startIndex: Int? = null,
    ) : PlaybackCommand

    data class TrackId(
        val trackId: String,
        val startIndex: Int? = null,
    ) : PlaybackCommand

    data object ResumeQueue : PlaybackCommand
}
