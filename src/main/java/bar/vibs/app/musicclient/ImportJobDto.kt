/*
 * Describes an import job as it arrives in JSON, using snake_case keys, for kotlinx.serialization.
 * Every field has a default, so a missing key decodes without error.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImportJobDto(
    @SerialName("job_id") val jobId: String = "",
    val provider: String = "",
    @SerialName("candidate_id") val candidateId: String = "",
    val status: String = "",
    val stage: String = "",
    val progress: Int = 0,
    @SerialName("track_id") val trackId: String? = null,
    @SerialName("file_path") val filePath: String = "",
    val duplicate: Boolean = false,
    @SerialName("error_code") val errorCode: String? = null,
)
