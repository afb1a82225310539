/*
 * Describes one queue entry decoded from JSON with snake_case keys; every field has a default, so
 * an absent key still decodes.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class QueueItemDto(
    @SerialName("item_id") val itemId: String = "",
    @SerialName("track_id") val trackId: String = "",
    val position: Int = 0,
    @SerialName("added_at_ms") val addedAtMs: Long = 0,
    @SerialName("added_by") val addedBy: String? = null,
)
