package bar.vibs.app.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/** One entry of a playlist; a song may appear at several positions. */
@Entity(
    tableName = "playlist_songs",
    primaryKeys = ["playlist_id", "position"],
    indices = [Index("song_id")],
)
data class PlaylistSongEntity(
    @ColumnInfo(name = "playlist_id") val playlistId: Long,
    @ColumnInfo(name = "song_id") val songId: Long,
    val position: Int,
)
