package bar.vibs.app.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An album as aggregated from its songs; [id] is MediaStore's `ALBUM_ID`. The chroma columns
 * cache the colours sampled from the album art (null until sampled).
 */
@Entity(tableName = "albums")
data class AlbumEntity(
    @PrimaryKey val id: Long,
    val title: String,
    @ColumnInfo(name = "artist_id") val artistId: Long,
    @ColumnInfo(name = "artist_name") val artistName: String,
    val year: Int,
    @ColumnInfo(name = "song_count") val songCount: Int,
    @ColumnInfo(name = "chroma_primary") val chromaPrimary: Int? = null,
    @ColumnInfo(name = "chroma_secondary") val chromaSecondary: Int? = null,
    @ColumnInfo(name = "chroma_on") val chromaOnColor: Int? = null,
)
