/*
 * Serializable payload for a generation job with its tracks and provenance; any absent field
 * decodes to its declared default.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

@Serializable
data class GenerationResultDataDto(
    val job: GenerationJobDto = GenerationJobDto(),
    val tracks: List<TrackDto> = emptyList(),
    val provenance: List<ProvenanceDto> = emptyList(),
)
