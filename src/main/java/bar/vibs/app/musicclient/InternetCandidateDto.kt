/*
 * Holds one serialized internet search candidate track, mapping snake_case wire keys onto Kotlin
 * property names.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload missing any key still decodes, leaving empty strings
 * or zeros in its place.
 */
@Serializable
data class InternetCandidateDto(
    @SerialName("candidate_id") val candidateId: String = "",
    val provider: String = "",
    val title: String = "",
    val artist: String = "",
    val album: String = "",
    @SerialName("duration_ms") val durationMs: Long = 0,
    @SerialName("source_url") val sourceUrl: String = "",
    @SerialName("artwork_url") val artworkUrl: String = "",
    val quality: String = "",
    val format: String = "",
    val confidence: Double = 0.0,
    @SerialName("metadata_completeness") val metadataCompleteness: Double = 0.0,
)
