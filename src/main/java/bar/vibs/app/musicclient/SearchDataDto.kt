package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

/** Search results payload. */
@Serializable
data class SearchDataDto(
    val results: List<TrackDto> = emptyList(),
    val total: Int = 0,
)
