package bar.vibs.app.musicclient

/**
 * The current playback snapshot: transport plus the track payload (if any).
 */
data class CurrentState(
    val playbackState: PlaybackState,
    val track: Track?,
)
