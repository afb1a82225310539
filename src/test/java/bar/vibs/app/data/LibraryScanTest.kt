/*
 * Writes four tagged WAV files into two subfolders, serves them through FakeMediaStoreProvider,
 * and builds a LibraryRepository over an in-memory Room database, the media-store scanner and the
 * user preferences, with the minimum song length lowered to one second. The first test runs one
 * scan and checks the songs, albums, artists, genres and folders it stores, with their counts and
 * orders. The second sets favourites, a play count, a playlist, a queue and an album colour, then
 * deletes one file and retags another. LibraryWatcher then triggers a rescan, and the test checks
 * that the user's data follows the surviving song by URI while the deleted song's rows go.
 */
package bar.vibs.app.data

import android.app.Application
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import bar.vibs.app.data.db.PlaylistEntity
import bar.vibs.app.data.db.QueueItemEntity
import bar.vibs.app.data.db.VibsDatabase
import bar.vibs.app.data.mediastore.LibraryWatcher
import bar.vibs.app.data.mediastore.MediaStoreScanner
import bar.vibs.app.data.prefs.SortPref
import bar.vibs.app.data.prefs.UserPrefsStore
import bar.vibs.app.data.repo.BrowseRepository
import bar.vibs.app.data.repo.LibraryRepository
import bar.vibs.app.data.repo.ScanState
import bar.vibs.stubs.mediastore.FakeMediaStoreProvider
import bar.vibs.stubs.mediastore.TaggedWav
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The media store is scanned into Room, and a rescan keeps the user's data. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryScanTest {
    @get:Rule val tmp = TemporaryFolder()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var db: VibsDatabase
    private lateinit var music: File
    /**
     * Kept so the watcher test can tell the provider about file changes after setup.
     */
    private lateinit var provider: FakeMediaStoreProvider
    private lateinit var repository: LibraryRepository
    private lateinit var browse: BrowseRepository

    @Before
    fun setUp() {
        music = tmp.newFolder("Music")
        // Song A has track 2 and Song B track 1 in the same album, so album order and title order
        // differ.
        TaggedWav.write(File(music, "Rock/a.wav"), "Song A", "Alpha", "First", "Rock", track = 2, year = 2001, durationMs = 1500)
        TaggedWav.write(File(music, "Rock/b.wav"), "Song B", "Alpha", "First", "Rock", track = 1, year = 2001, durationMs = 1200)
        TaggedWav.write(File(music, "Jazz/c.wav"), "Blue", "Beta", "Second", "Jazz", track = 1, year = 1999, durationMs = 1100)
        // 400 ms, below the one-second minimum set at the end of setUp.
        TaggedWav.write(File(music, "Jazz/short.wav"), "Short", "Beta", "Second", "Jazz", durationMs = 400)
        // Registered after the files exist; later file changes are made visible in the watcher
        // test through rescanFolder.
        provider = FakeMediaStoreProvider.register(music)
        db = Room.inMemoryDatabaseBuilder(app, VibsDatabase::class.java).build()
        val prefs = UserPrefsStore(app)
        // The repository reads the same preference store whose minimum is lowered below.
        repository = LibraryRepository(db, MediaStoreScanner(app), prefs)
        browse = BrowseRepository(db.songBrowseDao(), db.albumBrowseDao(), db.libraryAggregateDao())
        // The minimum is set before any scan runs: 1500, 1200 and 1100 ms pass one second, while
        // the 400 ms file does not, leaving three songs.
        runBlocking { prefs.update { it.copy(minDurationSec = 1) } }
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun scanFillsSongsAlbumsArtistsGenresAndFolders() = runBlocking {
        repository.scan()

        // Done carries the number of songs kept, here 3 of the 4 files.
        assertEquals(ScanState.Done(3), repository.scanState.value)
        val songs = browse.songs(SortPref()).first()
        // The 400 ms file is below the minimum duration.
        assertEquals(listOf("Blue", "Song A", "Song B"), songs.map { it.title })
        val a = songs.single { it.title == "Song A" }
        assertEquals("Alpha" to "First", a.artist to a.album)
        assertEquals(1500L, a.durationMs)
        assertEquals(2001 to 2, a.year to a.trackNumber)
        assertTrue(a.uri.startsWith("content://media/external/audio/media/"))
        // Artwork points at the media-store album art URI for the song's album id.
        assertEquals("content://media/external/audio/albumart/${a.albumId}", a.artworkUri)

        val albums = browse.albums(SortPref()).first()
        // First holds Song A and Song B; Second holds only Blue, because Short was dropped.
        assertEquals(listOf("First" to 2, "Second" to 1), albums.map { it.name to it.songCount })
        assertEquals("Alpha" to 2001, albums[0].artistName to albums[0].year)
        // Within an album songs follow track number: Song B, track 1, comes before Song A, track
        // 2.
        assertEquals(listOf("Song B", "Song A"), browse.songsInAlbum(a.albumId).first().map { it.title })

        val artists = browse.artists(SortPref()).first()
        // Each triple is name, album count and song count; Beta counts one song because Short is
        // excluded.
        assertEquals(listOf(Triple("Alpha", 1, 2), Triple("Beta", 1, 1)), artists.map { Triple(it.name, it.albumCount, it.songCount) })
        assertEquals(listOf("First"), browse.albumsByArtist(artists[0].id).first().map { it.name })

        // Genre and folder counts include only kept songs, so Jazz has 1.
        assertEquals(listOf("Jazz" to 1, "Rock" to 2), browse.genres().first().map { it.name to it.songCount })
        val folders = browse.folders().first()
        assertEquals(listOf("Jazz" to 1, "Rock" to 2), folders.map { it.name to it.songCount })
        // The folder path is the full path of the directory on disk, not just its name.
        assertEquals(File(music, "Rock").path, folders[1].path)
        // Inside a folder this order is Song A then Song B, not the track order the album used.
        assertEquals(listOf("Song A", "Song B"), browse.songsInFolder(folders[1].id).first().map { it.title })
    }

    @Test
    fun watcherRescanKeepsUserDataByUri() = runBlocking {
        // User data below is attached to the ids and album id from this first scan.
        repository.scan()
        val before = db.songBrowseDao().allSongsOnce().associateBy { it.title }
        val a = before.getValue("Song A")
        val b = before.getValue("Song B")
        val blue = before.getValue("Blue")
        db.playStatDao().increment(a.id, 1_000L)
        db.playStatDao().setFavorite(a.id, true)
        db.playStatDao().setFavorite(blue.id, true)
        // Id 0 lets the insert assign one; the returned id is used below.
        val playlist = db.playlistDao().insertPlaylist(PlaylistEntity(0, "Mix", 0, 0))
        // Playlist order is b, Blue, a, so the check after the rescan shows Blue removed and the
        // rest kept in order.
        db.playlistDao().appendSongs(playlist, listOf(b.id, blue.id, a.id), 0)
        // Blue is at position 0 and Song A at 1, which shows whether positions are renumbered
        // after Blue goes.
        db.queueDao().replace(listOf(QueueItemEntity(0, blue.id), QueueItemEntity(1, a.id)))
        // An album colour stored for Song A's album, checked again after the rescan.
        db.albumBrowseDao().setChroma(a.albumId, 1, 2, 3)

        // Blue is deleted and Song A is retagged; the media store tells the watcher.
        File(music, "Jazz/c.wav").delete()
        // Same path, new title and no year, so only the tags change for this file.
        TaggedWav.write(File(music, "Rock/a.wav"), "Song A (Live)", "Alpha", "First", "Rock", track = 2, durationMs = 1500)
        // The watcher starts after the file changes, so the rescan has to come from the provider's
        // notification, not from the changes themselves.
        val watcher = LibraryWatcher(app, repository).apply { start() }
        // Makes the provider pick up the deleted and rewritten files and notify observers.
        provider.rescanFolder()
        // The rescan is debounced; idling the main looper 100 ms past DebounceMs lets the delayed
        // scan start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LibraryWatcher.DebounceMs + 100))
        // Two songs remain after Blue is deleted; the timeout fails the test instead of letting it
        // hang.
        withTimeout(10_000) { repository.scanState.first { it == ScanState.Done(2) } }
        // Stopping before the checks keeps any further notification from starting another scan
        // while the database is read.
        watcher.stop()

        val after = db.songBrowseDao().allSongsOnce()
        assertEquals(listOf("Song A (Live)", "Song B"), after.map { it.title })
        // The retagged song keeps its URI, which is the key the user data follows.
        assertEquals(a.uri, after[0].uri)
        // The old id still finds the favourite, so the rescan kept Song A's data reachable under
        // that id.
        assertEquals(true, db.playStatDao().isFavorite(a.id).first())
        // Only Song A's stats remain; Blue's favourite went with its file.
        assertEquals(listOf(a.uri), db.playStatDao().backupByUri().map { it.uri })
        // The single increment earlier gives a play count of 1.
        assertEquals(1, db.playStatDao().backupByUri().single().playCount)
        assertEquals(listOf(b.id, a.id), db.playlistDao().songsInOnce(playlist).map { it.id })
        // Blue's entry is gone and Song A stays at position 1, so remaining positions are not
        // renumbered.
        assertEquals(listOf(QueueItemEntity(1, a.id)), db.queueDao().all())
        // The colour set on the album before the rescan is still there, so album rows survive too.
        assertEquals(1, db.albumBrowseDao().chromaFor(a.albumId)?.chromaPrimary)
    }
}
