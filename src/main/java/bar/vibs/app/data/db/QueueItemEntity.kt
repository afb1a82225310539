package bar.vibs.app.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** The saved play queue, one row per entry in queue order. */
@Entity(tableName = "queue")
data class QueueItemEntity(
    @PrimaryKey val position: Int,
    @ColumnInfo(name = "song_id") val songId: Long,
)
