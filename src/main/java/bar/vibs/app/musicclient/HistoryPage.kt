/*
 * Page of playback history as a plain, non-serializable list of PlaybackEvent values with no
 * default.
 */
package bar.vibs.app.musicclient

data class HistoryPage(
    val events: List<PlaybackEvent>,
)
