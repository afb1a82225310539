/*
 * Hilt module for the singleton component that builds one Room database file, "vibs.db", from the
 * application context. Each DAO provider receives that database as its argument, so Hilt builds
 * the database before the first DAO is requested, and every DAO in the app comes from the same
 * instance.
 */
package bar.vibs.app.di

import android.content.Context
import androidx.room.Room
import bar.vibs.app.data.db.AlbumBrowseDao
import bar.vibs.app.data.db.LibraryAggregateDao
import bar.vibs.app.data.db.LongPositionDao
import bar.vibs.app.data.db.PlayEventDao
import bar.vibs.app.data.db.PlayStatDao
import bar.vibs.app.data.db.PlaylistDao
import bar.vibs.app.data.db.QueueDao
import bar.vibs.app.data.db.SongBrowseDao
import bar.vibs.app.data.db.SongDao
import bar.vibs.app.data.db.VibsDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** The database and its DAOs; every other data class has an @Inject constructor. */
@Module
@InstallIn(SingletonComponent::class)
object DataModule {
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): VibsDatabase =
        Room.databaseBuilder(context, VibsDatabase::class.java, "vibs.db").build()

    /**
     * Each DAO is also scoped as a singleton, so repeated injections get the same object, which
     * the single database instance supplies.
     */
    @Provides
    @Singleton
    fun provideSongDao(db: VibsDatabase): SongDao = db.songDao()

    @Provides
    @Singleton
    fun provideSongBrowseDao(db: VibsDatabase): SongBrowseDao = db.songBrowseDao()

    @Provides
    @Singleton
    fun provideAlbumBrowseDao(db: VibsDatabase): AlbumBrowseDao = db.albumBrowseDao()

    @Provides
    @Singleton
    fun provideLibraryAggregateDao(db: VibsDatabase): LibraryAggregateDao = db.libraryAggregateDao()

    @Provides
    @Singleton
    fun providePlayStatDao(db: VibsDatabase): PlayStatDao = db.playStatDao()

    @Provides
    @Singleton
    fun providePlayEventDao(db: VibsDatabase): PlayEventDao = db.playEventDao()

    @Provides
    @Singleton
    fun providePlaylistDao(db: VibsDatabase): PlaylistDao = db.playlistDao()

    @Provides
    @Singleton
    fun provideQueueDao(db: VibsDatabase): QueueDao = db.queueDao()

    @Provides
    @Singleton
    fun provideLongPositionDao(db: VibsDatabase): LongPositionDao = db.longPositionDao()
}
