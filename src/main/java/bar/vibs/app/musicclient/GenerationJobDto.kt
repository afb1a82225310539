package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Generation job metadata.
 */
@Serializable
data class GenerationJobDto(
    @SerialName("job_id") val jobId: String = "",
    @SerialName("user_id") val userId: String? = null,
    val provider: String = "",
    @SerialName("provider_job_id") val providerJobId: String? = null,
    val status: String = "",
    @SerialName("request_version") val requestVersion: Int = 0,
    @SerialName("creative_brief_hash") val creativeBriefHash: String? = null,
    @SerialName("requested_at_ms") val requestedAtMs: Long = 0L,
    @SerialName("submitted_at_ms") val submittedAtMs: Long? = null,
    @SerialName("completed_at_ms") val completedAtMs: Long? = null,
    @SerialName("error_code") val errorCode: String? = null,
    @SerialName("result_count") val resultCount: Int = 0,
    @SerialName("connection_id") val connectionId: String? = null,
)
