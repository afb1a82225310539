package bar.vibs.app.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One row per audio file of the media store. [id] is MediaStore's `_ID`, so it stays the same
 * across rescans; [uri] is the file's content URI, the key user data is re-linked by.
 * [albumArtistId] is the artist id of the album artist (the song's own artist when none is tagged).
 */
@Entity(
    tableName = "songs",
    indices = [Index("album_id"), Index("album_artist_id"), Index("artist_id"), Index("genre_id"), Index("folder_id")],
)
data class SongEntity(
    @PrimaryKey val id: Long,
    val uri: String,
    val title: String,
    @ColumnInfo(name = "artist_id") val artistId: Long,
    @ColumnInfo(name = "artist_name") val artistName: String,
    @ColumnInfo(name = "album_id") val albumId: Long,
    @ColumnInfo(name = "album_name") val albumName: String,
    @ColumnInfo(name = "album_artist_id") val albumArtistId: Long,
    @ColumnInfo(name = "genre_id") val genreId: Long?,
    @ColumnInfo(name = "folder_id") val folderId: Long,
    @ColumnInfo(name = "duration_ms") val durationMs: Long,
    @ColumnInfo(name = "date_added_sec") val dateAddedSec: Long,
    @ColumnInfo(name = "disc_number") val discNumber: Int,
    @ColumnInfo(name = "track_number") val trackNumber: Int,
    val year: Int,
    @ColumnInfo(name = "mime_type") val mimeType: String?,
) {
    /** False for containers the player cannot decode; an unknown type is given a try. */
    fun isSupported(): Boolean = mimeType == null || mimeType.lowercase() !in UnsupportedMimeTypes

    private companion object {
        val UnsupportedMimeTypes =
            setOf("audio/x-ms-wma", "audio/x-ape", "audio/ape", "audio/x-musepack", "audio/x-pn-realaudio", "audio/mpegurl", "audio/x-mpegurl")
    }
}
