package bar.vibs.app.musicclient

/** Provenance metadata for a generated track. */
data class ProvenanceRecord(
    val provenanceId: String,
    val jobId: String,
    val trackId: String?,
    val provider: String,
    val providerJobId: String?,
    val providerModel: String?,
    val briefVersion: Int,
    val briefHash: String?,
    val promptHash: String?,
    val generatedAtMs: Long,
    val downloadMethod: String?,
    val exportStatus: String?,
    val localChecksum: String?,
    val profileVerified: Boolean,
)
