package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys decode to an empty profile id, version 0 and time 0.
 */
@Serializable
data class TasteProfileDto(
    @SerialName("profile_id") val profileId: String = "",
    @SerialName("user_id") val userId: String? = null,
    val version: Int = 0,
    @SerialName("updated_at_ms") val updatedAtMs: Long = 0L,
)
