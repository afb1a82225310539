package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized form of an import validation result; multi-word keys use snake_case.
 */
@Serializable
data class ImportValidationDto(
    val ok: Boolean = false,
    val container: String = "",
    val codec: String = "",
    @SerialName("duration_ms") val durationMs: Long = 0L,
    @SerialName("sample_rate") val sampleRate: Int = 0,
    val channels: Int = 0,
    @SerialName("bitrate_kbps") val bitrateKbps: Double? = null,
    @SerialName("size_bytes") val sizeBytes: Long = 0L,
)
