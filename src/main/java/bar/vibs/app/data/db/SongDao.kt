package bar.vibs.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** Writes of the scanned songs (see [replaceLibrary]); reads are in [SongBrowseDao]. */
@Dao
interface SongDao {
    @Query("DELETE FROM songs")
    suspend fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(songs: List<SongEntity>)
}
