/*
 * Describes one import job's response for kotlinx.serialization; every property has a default, so
 * missing keys decode as empty strings, null, false or new nested objects.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys job_id and track_id map to jobId and trackId through SerialName; the other properties
 * use their own names as keys.
 */
@Serializable
data class ImportDataDto(
    val job: ImportJobDto = ImportJobDto(),
    @SerialName("job_id") val jobId: String = "",
    val status: String = "",
    val track: TrackDto? = null,
    @SerialName("track_id") val trackId: String? = null,
    val duplicate: Boolean = false,
    val code: String? = null,
    val validation: ImportValidationDto = ImportValidationDto(),
    val metadata: ImportMetadataDto = ImportMetadataDto(),
)
