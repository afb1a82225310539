/*
 * Serializable result of an import, with its job, an optional track, validation and metadata; each
 * field has a default, so absent keys still decode.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

@Serializable
data class ImportResultDataDto(
    val job: ImportJobDto = ImportJobDto(),
    val track: TrackDto? = null,
    val validation: ImportValidationDto = ImportValidationDto(),
    val metadata: ImportMetadataDto = ImportMetadataDto(),
    val code: String? = null
)
