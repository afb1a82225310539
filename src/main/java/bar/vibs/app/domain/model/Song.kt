package bar.vibs.app.domain.model

/**
 * A song of the device library as the UI shows it. [uri] is the content URI the player opens;
 * [isSupported] is false for formats the player cannot decode, whose rows are shown disabled.
 */
data class Song(
    val id: Long,
    val uri: String,
    val title: String,
    val artist: String,
    val artistId: Long,
    val album: String,
    val albumId: Long,
    val durationMs: Long,
    val artworkUri: String?,
    val folderId: Long,
    val trackNumber: Int,
    val discNumber: Int,
    val year: Int,
    val dateAddedSec: Long,
    val isSupported: Boolean,
)
