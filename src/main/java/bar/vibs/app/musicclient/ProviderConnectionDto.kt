/*
 * Holds one provider connection record for kotlinx.serialization, mapping snake_case keys such as
 * connection_id onto camelCase properties.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload missing any key still decodes: absent timestamps
 * become 0, verified becomes false, and absent text becomes empty or null.
 */
@Serializable
data class ProviderConnectionDto(
    @SerialName("connection_id") val connectionId: String = "",
    @SerialName("user_id") val userId: String? = null,
    val provider: String = "",
    val status: String = "",
    @SerialName("credential_ref") val credentialRef: String? = null,
    @SerialName("profile_ref") val profileRef: String? = null,
    @SerialName("created_at_ms") val createdAtMs: Long = 0L,
    @SerialName("updated_at_ms") val updatedAtMs: Long = 0L,
    @SerialName("last_error") val lastError: String? = null,
    val verified: Boolean = false,
)
