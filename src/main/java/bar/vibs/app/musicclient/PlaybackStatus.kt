/*
 * Names six playback states, from IDLE through STOPPED.
 */
package bar.vibs.app.musicclient

enum class PlaybackStatus {
    IDLE,
    LOADING,
    PLAYING,
    PAUSED,
    ENDED,
    STOPPED,
}
