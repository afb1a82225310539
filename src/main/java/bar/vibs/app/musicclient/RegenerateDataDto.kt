/*
 * Serializable holder that maps the snake_case keys job_id and brief_hash onto properties; either
 * key may be absent, in which case its declared default is used.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegenerateDataDto(
    @SerialName("job_id") val jobId: String = "",
    @SerialName("brief_hash") val briefHash: String? = null,
)
