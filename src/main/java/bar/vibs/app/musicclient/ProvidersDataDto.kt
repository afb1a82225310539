/*
 * Serializable wrapper for provider connections; a missing list decodes as empty.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

@Serializable
data class ProvidersDataDto(
    val connections: List<ProviderConnectionDto> = emptyList()
)
