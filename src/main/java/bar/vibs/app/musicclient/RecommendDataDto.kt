/*
 * Wraps the recommended tracks from JSON; an absent tracks key decodes as an empty list.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

@Serializable
data class RecommendDataDto(
    val tracks: List<RecommendItemDto> = emptyList(),
)
