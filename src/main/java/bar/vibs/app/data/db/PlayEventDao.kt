/*
 * Appends play events and derives history and stats from them. The stats queries are Flows
 * filtered by a played_at lower bound. Because they join songs, events for songs missing from the
 * songs table drop out.
 */
package bar.vibs.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** The play log behind history and stats; [since] values are epoch millis. */
@Dao
interface PlayEventDao {
    @Insert
    suspend fun insert(e: PlayEventEntity)

    /**
     * id DESC puts the later insert first when two events share a timestamp.
     */
    @Query("SELECT * FROM play_events ORDER BY played_at DESC, id DESC LIMIT :limit")
    suspend fun recent(limit: Int): List<PlayEventEntity>

    @Query("SELECT COUNT(*) FROM play_events WHERE played_at >= :since")
    fun playsSince(since: Long): Flow<Int>

    /** Sum of the full durations of the songs played; plays of songs no longer in the library count 0. */
    @Query(
        """
        SELECT COALESCE(SUM(s.duration_ms), 0) FROM play_events e JOIN songs s ON s.id = e.song_id
        WHERE e.played_at >= :since
        """,
    )
    fun listenedMsSince(since: Long): Flow<Long>

    /**
     * Counts events per song. Equal counts fall back to title order, and only the top :limit rows
     * are returned.
     */
    @Query(
        """
        SELECT s.id AS songId, s.title AS title, s.artist_name AS artistName, s.album_id AS albumId, COUNT(*) AS plays
        FROM play_events e JOIN songs s ON s.id = e.song_id
        WHERE e.played_at >= :since
        GROUP BY s.id
        ORDER BY plays DESC, s.title COLLATE NOCASE
        LIMIT :limit
        """,
    )
    fun topSongsSince(since: Long, limit: Int): Flow<List<SongPlayCount>>

    /**
     * Groups by each song's artist_id, not album_artist_id.
     */
    @Query(
        """
        SELECT s.artist_id AS artistId, s.artist_name AS artistName, COUNT(*) AS plays
        FROM play_events e JOIN songs s ON s.id = e.song_id
        WHERE e.played_at >= :since
        GROUP BY s.artist_id
        ORDER BY plays DESC, s.artist_name COLLATE NOCASE
        LIMIT :limit
        """,
    )
    fun topArtistsSince(since: Long, limit: Int): Flow<List<ArtistPlayCount>>
}
