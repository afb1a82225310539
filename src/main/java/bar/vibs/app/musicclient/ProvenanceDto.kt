package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// =============================================================================
// Provenance
// =============================================================================

@Serializable
data class ProvenanceDto(
    @SerialName("provenance_id") val provenanceId: String = "",
    @SerialName("job_id") val jobId: String = "",
    @SerialName("track_id") val trackId: String? = null,
    val provider: String = "",
    @SerialName("provider_job_id") val providerJobId: String? = null,
    @SerialName("provider_model") val providerModel: String? = null,
    @SerialName("brief_version") val briefVersion: Int = 0,
    @SerialName("brief_hash") val briefHash: String? = null,
    @SerialName("prompt_hash") val promptHash: String? = null,
    @SerialName("generated_at_ms") val generatedAtMs: Long = 0,
    @SerialName("download_method") val downloadMethod: String? = null,
    @SerialName("export_status") val exportStatus: String? = null,
    @SerialName("local_checksum") val localChecksum: String? = null,
    @SerialName("profile_verified") val profileVerified: Boolean = false
)
