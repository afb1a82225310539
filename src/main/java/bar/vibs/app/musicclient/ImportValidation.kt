package bar.vibs.app.musicclient

/**
 * Validation result for an import, with the probed audio properties.
 */
data class ImportValidation(
    val ok: Boolean = false,
    val container: String? = null,
    val codec: String? = null,
    val durationMs: Long = 0L,
    val sampleRate: Int = 0,
    val channels: Int = 0,
    val bitrateKbps: Double? = null,
    val sizeBytes: Long = 0L,
)
