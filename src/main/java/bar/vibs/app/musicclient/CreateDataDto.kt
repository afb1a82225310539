/*
 * Decodes a creation response where an absent job_ids becomes an empty list and an absent
 * brief_hash becomes null.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateDataDto(
    @SerialName("job_ids") val jobIds: List<String> = emptyList(),
    @SerialName("brief_hash") val briefHash: String? = null,
)
