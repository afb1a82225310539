/*
 * Keeps per-song play counts and favourite flags in play_stats. Each write inserts the row if it
 * is missing and then updates it, inside one transaction, so callers need not know whether a row
 * exists. It also reads a favourite flag as a Flow and backs up all rows keyed by song URI, so
 * they can be restored with deleteAll and insertAll.
 */
package bar.vibs.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

/** Play counts and favourites, one row per song that has either. */
@Dao
abstract class PlayStatDao {
    /**
     * A new row starts with zero plays, no last play and no favourite flag; an existing row is
     * left as it is.
     */
    @Query("INSERT OR IGNORE INTO play_stats (song_id, play_count, last_played_at, is_favorite) VALUES (:songId, 0, 0, 0)")
    protected abstract suspend fun ensureRow(songId: Long)

    @Query("UPDATE play_stats SET play_count = play_count + 1, last_played_at = :now WHERE song_id = :songId")
    protected abstract suspend fun bump(songId: Long, now: Long)

    @Query("UPDATE play_stats SET is_favorite = :favorite WHERE song_id = :songId")
    protected abstract suspend fun updateFavorite(songId: Long, favorite: Boolean)

    /** One more play of [songId], played at [now] (epoch millis). */
    @Transaction
    open suspend fun increment(songId: Long, now: Long) {
        ensureRow(songId)
        bump(songId, now)
    }

    @Transaction
    open suspend fun setFavorite(songId: Long, favorite: Boolean) {
        ensureRow(songId)
        updateFavorite(songId, favorite)
    }

    /**
     * The outer COALESCE gives false when the song has no row.
     */
    @Query("SELECT COALESCE((SELECT is_favorite FROM play_stats WHERE song_id = :songId), 0)")
    abstract fun isFavorite(songId: Long): Flow<Boolean>

    @Query(
        """
        SELECT s.uri AS uri, p.play_count AS playCount, p.last_played_at AS lastPlayedAt, p.is_favorite AS isFavorite
        FROM play_stats p JOIN songs s ON s.id = p.song_id
        """,
    )
    abstract suspend fun backupByUri(): List<PlayStatBackup>

    @Query("DELETE FROM play_stats")
    abstract suspend fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(stats: List<PlayStatEntity>)
}
