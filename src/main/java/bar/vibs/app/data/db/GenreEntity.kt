/*
 * A genre row keyed by id, with its name and the number of songs it holds.
 */
package bar.vibs.app.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "genres")
data class GenreEntity(
    @PrimaryKey val id: Long,
    val name: String,
    @ColumnInfo(name = "song_count") val songCount: Int,
)
