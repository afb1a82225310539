/*
 * Plain data record of one generation job: IDs, provider, status, result count and millisecond
 * timestamps.
 */
package bar.vibs.app.musicclient

/**
 * Only requestedAtMs is a required timestamp; submittedAtMs and completedAtMs may be null.
 */
data class GenerationJob(
    val jobId: String,
    val userId: String?,
    val provider: String,
    val providerJobId: String?,
    val status: String,
    val requestVersion: Int,
    val creativeBriefHash: String?,
    val requestedAtMs: Long,
    val submittedAtMs: Long?,
    val completedAtMs: Long?,
    val errorCode: String?,
    val resultCount: Int,
    val connectionId: String?,
)
