/*
 * Serializable health response carrying a status and version; missing keys fall back to their
 * declared defaults.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

@Serializable
data class HealthDto(
    val status: String = "",
    val version: String = "",
)
