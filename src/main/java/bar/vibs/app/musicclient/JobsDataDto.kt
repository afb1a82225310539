/*
 * Serializable wrapper holding a list of jobs, which decodes as an empty list when the field is
 * absent.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

@Serializable
data class JobsDataDto(
    val jobs: List<GenerationJobDto> = emptyList(),
)
