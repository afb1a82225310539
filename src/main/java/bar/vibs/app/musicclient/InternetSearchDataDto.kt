/*
 * Serializable search result whose query, provider, total and candidates fall back to empty
 * strings, zero or an empty list when missing.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

@Serializable
data class InternetSearchDataDto(
    val query: String = "",
    val provider: String = "",
    val total: Int = 0,
    val candidates: List<InternetCandidateDto> = emptyList(),
)
