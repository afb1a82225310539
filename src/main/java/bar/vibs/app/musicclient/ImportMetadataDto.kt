/*
 * Holds the metadata of an imported track, decoded and encoded with kotlinx.serialization.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys missing from the input decode to an empty string or zero;
 * SerialName maps snake_case keys to camelCase properties.
 */
@Serializable
data class ImportMetadataDto(
    val title: String = "",
    val artist: String = "",
    val album: String = "",
    @SerialName("album_artist") val albumArtist: String = "",
    @SerialName("duration_ms") val durationMs: Long = 0,
    val source: String = "",
    @SerialName("source_url") val sourceUrl: String = "",
    @SerialName("imported_at") val importedAt: Long = 0,
    val provider: String = "",
    @SerialName("original_filename") val originalFilename: String = "",
)
