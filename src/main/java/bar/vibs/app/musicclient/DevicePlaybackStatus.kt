package bar.vibs.app.musicclient

/**
 * The five device-reported playback statuses, each with its wire name.
 */
enum class DevicePlaybackStatus(val wire: String) {
    /**
     * Serialize with wire, not the enum name; they differ by prefix.
     */
    STARTED("TRACK_STARTED"),
    PAUSED("TRACK_PAUSED"),
    RESUMED("TRACK_RESUMED"),
    COMPLETED("TRACK_COMPLETED"),
    SKIPPED("TRACK_SKIPPED"),
}
