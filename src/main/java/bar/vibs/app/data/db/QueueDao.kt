/*
 * Saves and loads the play queue as rows keyed by position, and backs it up by song URI. replace
 * clears the table and inserts the new queue in one transaction.
 */
package bar.vibs.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class QueueDao {
    @Query("SELECT s.uri AS uri, q.position AS position FROM queue q JOIN songs s ON s.id = q.song_id")
    abstract suspend fun backupByUri(): List<QueueBackup>

    @Query("DELETE FROM queue")
    abstract suspend fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(items: List<QueueItemEntity>)

    @Query("SELECT * FROM queue ORDER BY position")
    abstract suspend fun all(): List<QueueItemEntity>

    /** Saves [items] as the whole queue. */
    @Transaction
    open suspend fun replace(items: List<QueueItemEntity>) {
        // Clearing first removes any entries beyond the new queue's length.
        deleteAll()
        insertAll(items)
    }
}
