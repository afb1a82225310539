/*
 * Serializable queue snapshot: JSON key current_index maps to currentIndex, and absent fields
 * decode as an empty list and 0.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class QueueDataDto(
    val items: List<QueueItemDto> = emptyList(),
    @SerialName("current_index") val currentIndex: Int = 0
)
