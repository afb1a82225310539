package bar.vibs.app.data.db

import androidx.room.ColumnInfo

/** Albums whose title starts with [letter]; the query names the count `cnt`. */
data class LetterBucket(
    val letter: String,
    @ColumnInfo(name = "cnt") val count: Int,
)

data class PlaylistRow(val id: Long, val name: String, val songCount: Int)

/** The album of one entry of a playlist, in playlist order; the mosaic takes the first few. */
data class PlaylistArt(val playlistId: Long, val albumId: Long)

data class SongPlayCount(val songId: Long, val title: String, val artistName: String, val albumId: Long, val plays: Int)

data class ArtistPlayCount(val artistId: Long, val artistName: String, val plays: Int)

// ── Rows of the user data backed up across a library replace (LibraryReplacer) ──────────────

data class PlayStatBackup(val uri: String, val playCount: Int, val lastPlayedAt: Long, val isFavorite: Boolean)

data class PlaylistSongBackup(val uri: String, val playlistId: Long, val position: Int)

data class QueueBackup(val uri: String, val position: Int)

data class AlbumChromaBackup(val id: Long, val chromaPrimary: Int?, val chromaSecondary: Int?, val chromaOnColor: Int?)
