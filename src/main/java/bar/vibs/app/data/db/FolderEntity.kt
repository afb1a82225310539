package bar.vibs.app.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** [id] is the hash of the lower-cased [path], as MediaStore's `BUCKET_ID`. */
@Entity(tableName = "folders")
data class FolderEntity(
    @PrimaryKey val id: Long,
    val name: String,
    val path: String,
    @ColumnInfo(name = "song_count") val songCount: Int,
)
