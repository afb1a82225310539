/*
 * Declares the Room database over eleven tables for the library, play stats, playlists, the queue,
 * play events and long positions, with one abstract accessor per DAO that Room implements. Room
 * checks the schema against version 1, so changing an entity needs a higher version and a
 * migration.
 */
package bar.vibs.app.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [
        SongEntity::class, AlbumEntity::class, ArtistEntity::class, FolderEntity::class, GenreEntity::class,
        PlayStatEntity::class, PlaylistEntity::class, PlaylistSongEntity::class, QueueItemEntity::class,
        PlayEventEntity::class, LongPositionEntity::class,
    ],
    version = 1,
    exportSchema = false,
)
abstract class VibsDatabase : RoomDatabase() {
    abstract fun songDao(): SongDao
    abstract fun songBrowseDao(): SongBrowseDao
    abstract fun albumBrowseDao(): AlbumBrowseDao
    abstract fun libraryAggregateDao(): LibraryAggregateDao
    abstract fun playStatDao(): PlayStatDao
    abstract fun playEventDao(): PlayEventDao
    abstract fun playlistDao(): PlaylistDao
    abstract fun queueDao(): QueueDao
    abstract fun longPositionDao(): LongPositionDao
}
