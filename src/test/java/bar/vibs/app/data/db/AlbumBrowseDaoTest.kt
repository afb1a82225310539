/*
 * Inserts albums with given titles through libraryAggregateDao, then checks the per-letter counts
 * albumBrowseDao gives for the fast-scroll rail, how buildLetterIndex turns them into list
 * positions, and how an album's colour triple is stored and read back.
 */
package bar.vibs.app.data.db

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import bar.vibs.app.ui.components.LetterIndexEntry
import bar.vibs.app.ui.components.buildLetterIndex
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The fast-scroll buckets and the album colour cache. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlbumBrowseDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Application>(), VibsDatabase::class.java).build()
    private val dao = db.albumBrowseDao()

    private fun albums(vararg titles: String) = runBlocking {
        // Ids run from 1 in the order the titles are given; every other field is the same for each
        // album.
        db.libraryAggregateDao().insertAlbums(titles.mapIndexed { i, t -> AlbumEntity(i + 1L, t, 1, "A", 0, 1) })
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun letterBucketsCountTitlesByTrimmedInitial() = runBlocking {
        // Leading spaces are trimmed and case is folded: abba and Air make A 2, "  blue" and Beck
        // make B 2, and the all-space title gives no bucket.
        albums("abba", "Air", "  blue", "1999", "   ", "Beck", "Cake")
        assertEquals(
            listOf(LetterBucket("1", 1), LetterBucket("A", 2), LetterBucket("B", 2), LetterBucket("C", 1)),
            dao.letterBuckets().first(),
        )
    }

    @Test
    fun railPointsEachLetterAtItsFirstAlbumWhenASymbolTitleSortsAfterZ() = runBlocking {
        albums("1999", "Air", "Zoo", "Émile")
        // The accented title sorts after Zoo in the album list.
        assertEquals("Émile", dao.allAlbums().first().last().title)
        // Each entry points at the list position of its letter's first album: 1999 at 0 under #,
        // Air at 1, Zoo at 2; Émile has no entry.
        assertEquals(
            listOf(LetterIndexEntry("#", 0), LetterIndexEntry("A", 1), LetterIndexEntry("Z", 2)),
            buildLetterIndex(dao.letterBuckets().first(), ascending = true),
        )
    }

    @Test
    fun chromaIsSavedAndReadBack() = runBlocking {
        albums("Air")
        // An album with no stored colour gives a chroma of three nulls.
        assertEquals(AlbumChroma(null, null, null), dao.chromaFor(1))
        // onColor -1 is a negative int, stored as such.
        dao.setChroma(1, primary = 0x112233, secondary = 0x445566, onColor = -1)
        assertEquals(AlbumChroma(0x112233, 0x445566, -1), dao.chromaFor(1))
        // An album id that does not exist gives null instead of an empty chroma.
        assertNull(dao.chromaFor(2))
    }
}
