/*
 * Serializable recommendation entry holding a track, a score and reason strings; any absent key
 * decodes to its declared default.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

@Serializable
data class RecommendItemDto(
    val track: TrackDto = TrackDto(),
    val score: Double = 0.0,
    val reasons: List<String> = emptyList(),
)
