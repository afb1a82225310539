/*
 * Holds one provider connection's status, optional references, last error and timestamps as an
 * immutable value.
 */
package bar.vibs.app.musicclient

/**
 * Only verified has a default, so callers that omit it get false.
 */
data class ProviderConnection(
    val connectionId: String,
    val userId: String?,
    val provider: String,
    val status: String,
    val credentialRef: String?,
    val profileRef: String?,
    val createdAtMs: Long,
    val updatedAtMs: Long,
    val lastError: String?,
    val verified: Boolean = false,
)
