/*
 * Serializable page of library tracks with a total count and an offset.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

/**
 * Fields absent from the input decode to their defaults: an empty track list, and zero for total
 * and offset.
 */
@Serializable
internal data class LibraryDataDto(
    val tracks: List<TrackDto> = emptyList(),
    val total: Int = 0,
    val offset: Int = 0,
)
