/*
 * Serializable wrapper around a single job; a missing job field decodes to a default
 * GenerationJobDto.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

@Serializable
data class JobDataDto(
    val job: GenerationJobDto = GenerationJobDto(),
)
