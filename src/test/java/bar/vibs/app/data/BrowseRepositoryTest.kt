/*
 * Fills an in-memory Room database with four songs, three albums and three artists through
 * replaceLibrary, then reads the first emission of BrowseRepository's song, album and artist flows
 * for each SortKey in both directions. Titles and names mix upper and lower case, and the seed
 * data holds ties in year, duration, song count and artist, so the expected lists show
 * case-insensitive ordering and which field breaks each tie. Descending songs come out as the
 * exact reverse, while descending artists keep their name tie-break ascending.
 */
package bar.vibs.app.data

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import bar.vibs.app.data.db.AlbumEntity
import bar.vibs.app.data.db.ArtistEntity
import bar.vibs.app.data.db.SongEntity
import bar.vibs.app.data.db.VibsDatabase
import bar.vibs.app.data.db.replaceLibrary
import bar.vibs.app.data.prefs.SortKey
import bar.vibs.app.data.prefs.SortPref
import bar.vibs.app.data.repo.BrowseRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The library lists come in the order of each sort, the same order play-in-context uses. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrowseRepositoryTest {
    /**
     * A fresh in-memory database per test instance, closed in tearDown.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Application>(), VibsDatabase::class.java).build()
    private val browse = BrowseRepository(db.songBrowseDao(), db.albumBrowseDao(), db.libraryAggregateDao())

    /**
     * The URI follows the media-store pattern ending in the song id; the remaining values go into
     * SongEntity's constructor by position, reusing the id and 10 + id in several places.
     */
    private fun song(id: Long, title: String, artist: String, album: String, year: Int, ms: Long, added: Long, disc: Int, track: Int) =
        SongEntity(id, "content://media/external/audio/media/$id", title, id, artist, 10 + id, album, id, null, 1, ms, added, disc, track, year, "audio/x-wav")

    @Before
    fun setUp() = runBlocking {
        // Folders and genres stay empty; only the song, album and artist lists are checked here.
        db.replaceLibrary(
            songs = listOf(
                song(1, "delta", "Zed", "Same", 2001, 300, 5, disc = 2, track = 1),
                song(2, "Alpha", "amy", "Same", 1990, 100, 7, disc = 1, track = 2),
                song(3, "charlie", "amy", "Other", 2001, 200, 6, disc = 1, track = 1),
                song(4, "Bravo", "Bob", "Same", 2010, 200, 9, disc = 1, track = 1),
            ),
            albums = listOf(
                AlbumEntity(1, "beta", 1, "Zed", 2005, 3),
                AlbumEntity(2, "Alpha", 2, "amy", 2005, 1),
                AlbumEntity(3, "gamma", 3, "Bob", 1999, 1),
            ),
            artists = listOf(ArtistEntity(1, "zed", 1, 4), ArtistEntity(2, "Amy", 2, 4), ArtistEntity(3, "bob", 2, 1)),
            folders = emptyList(),
            genres = emptyList(),
        )
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun songsFollowEachSort() = runBlocking {
        // Worked orders: TITLE gives Alpha, Bravo, charlie, delta, so ids 2, 4, 3, 1 ignore case.
        // ARTIST puts amy's songs 2 and 3 first, title breaking their tie. YEAR has 3 and 1 tied
        // on 2001, and charlie precedes delta. DURATION has 4 and 3 tied on 200, Bravo before
        // charlie. DATE_ADDED follows the added values 5, 6, 7, 9.
        val expected = mapOf(
            SortKey.TITLE to listOf(2L, 4, 3, 1),
            SortKey.ARTIST to listOf(2L, 3, 4, 1),
            // Album, then disc, then track.
            SortKey.ALBUM to listOf(3L, 4, 2, 1),
            SortKey.YEAR to listOf(2L, 3, 1, 4),
            SortKey.DURATION to listOf(2L, 4, 3, 1),
            SortKey.DATE_ADDED to listOf(1L, 3, 2, 4),
        )
        for ((key, ids) in expected) {
            // The key name labels each assertion, so a failure shows which sort broke.
            assertEquals("$key", ids, browse.songs(SortPref(key)).first().map { it.id })
            // Descending must be the full reverse, tie-breaks included, for example charlie before
            // Bravo on equal duration.
            assertEquals("$key desc", ids.reversed(), browse.songs(SortPref(key, ascending = false)).first().map { it.id })
        }
    }

    @Test
    fun albumsAndArtistsFollowEachSort() = runBlocking {
        fun albums(key: SortKey, asc: Boolean = true) = runBlocking { browse.albums(SortPref(key, asc)).first().map { it.id } }
        // Album titles Alpha, beta and gamma sort without regard to case.
        assertEquals(listOf(2L, 1, 3), albums(SortKey.TITLE))
        // Album artists amy, Bob and Zed, again ignoring case.
        assertEquals(listOf(2L, 3, 1), albums(SortKey.ARTIST))
        // Equal years and song counts fall back to the title.
        assertEquals(listOf(3L, 2, 1), albums(SortKey.YEAR))
        // Song counts are 3, 1 and 1, so albums 2 and 3 tie and Alpha precedes gamma.
        assertEquals(listOf(2L, 3, 1), albums(SortKey.SONG_COUNT))
        // Descending puts the 3-song album first and then reverses the tie too, gamma before
        // Alpha, unlike the artists below.
        assertEquals(listOf(1L, 3, 2), albums(SortKey.SONG_COUNT, asc = false))

        fun artists(key: SortKey, asc: Boolean = true) = runBlocking { browse.artists(SortPref(key, asc)).first().map { it.name } }
        // Stored names keep their own case, so the result is Amy, bob, zed.
        assertEquals(listOf("Amy", "bob", "zed"), artists(SortKey.TITLE))
        assertEquals(listOf("zed", "bob", "Amy"), artists(SortKey.TITLE, asc = false))
        // Descending song count keeps the name tie-break ascending.
        assertEquals(listOf("Amy", "zed", "bob"), artists(SortKey.SONG_COUNT, asc = false))
        // The artists' third values are 1, 2 and 2, and this order, zed then Amy then bob, matches
        // ascending on that value with the name breaking the tie.
        assertEquals(listOf("zed", "Amy", "bob"), artists(SortKey.ALBUM))
    }
}
