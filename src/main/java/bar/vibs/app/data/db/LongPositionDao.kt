/*
 * Stores, reads and clears one resume position per song id; save overwrites any existing row for
 * the same song.
 */
package bar.vibs.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface LongPositionDao {
    /**
     * Returns null when the song has no saved position.
     */
    @Query("SELECT position_ms FROM long_positions WHERE song_id = :songId")
    suspend fun positionFor(songId: Long): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(e: LongPositionEntity)

    @Query("DELETE FROM long_positions WHERE song_id = :songId")
    suspend fun clear(songId: Long)
}
