package bar.vibs.app.musicclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a payload missing any key still decodes; absent ids and titles
 * become empty strings.
 */
@Serializable
data class TrackDto(
    @SerialName("internal_id") val internalId: String = "",
    val title: String = "",
    @SerialName("artist_id") val artistId: String? = null,
    @SerialName("artist_name") val artistName: String? = null,
    @SerialName("album_id") val albumId: String? = null,
    @SerialName("album_name") val albumName: String? = null,
    @SerialName("duration_ms") val durationMs: Long? = null,
    val genres: List<String> = emptyList(),
    @SerialName("media_uri") val mediaUri: String? = null,
    @SerialName("is_generated") val isGenerated: Boolean = false,
    @SerialName("created_at_ms") val createdAtMs: Long? = null,
)
