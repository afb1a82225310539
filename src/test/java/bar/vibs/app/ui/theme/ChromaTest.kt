package bar.vibs.app.ui.theme

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.core.graphics.ColorUtils
import bar.vibs.app.R
import bar.vibs.app.testing.AppHarness
import bar.vibs.app.testing.viewModel
import bar.vibs.app.testing.waitUntil
import bar.vibs.app.ui.player.PlaybackViewModel
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Chroma: the accent follows the art of the playing album; and the clamp that keeps it readable. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class ChromaTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val tmp = TemporaryFolder()
    private var harness: AppHarness? = null

    @After
    fun tearDown() {
        harness?.tearDown()
    }

    @Test
    fun accentTakesTheColourOfTheAlbumArtWhenItsTrackStarts() {
        val h = AppHarness(tmp.newFolder("Music")).also { harness = it }
        h.writeSongs()
        // The stand-in serves cover.png beside an album's songs as its art: mostly red, a grey band.
        val art = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.rgb(200, 20, 30))
            for (x in 0 until 64) for (y in 0 until 16) setPixel(x, y, Color.GRAY)
        }
        val cover = File(h.folder, "cover.png")
        cover.outputStream().use { art.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Native graphics sets itself up on the first decode; on the test's thread, not the app's IO threads.
        BitmapFactory.decodeFile(cover.path)
        h.setUp()
        h.scanLibrary()
        h.launch().use { scenario ->
            val shuffle = h.app.getString(R.string.home_shuffle_everything)
            // A pixel of the drawn window inside the accent-filled "Shuffle everything" button, right of its label.
            fun accentPixel(): Int {
                compose.waitForIdle()
                val box = compose.onNodeWithText(shuffle).fetchSemanticsNode().boundsInWindow
                var pixel = 0
                scenario.onActivity {
                    val view = it.window.decorView
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(bitmap))
                    pixel = bitmap.getPixel((box.right - box.height).toInt(), box.center.y.toInt())
                }
                return pixel
            }
            waitUntil("home") { runCatching { compose.onNodeWithText(shuffle).assertExists() }.isSuccess }
            val before = accentPixel()

            val player = scenario.viewModel<PlaybackViewModel>()
            val song = runBlocking { h.database().songBrowseDao().allSongsOnce() }.first { it.title == "Copper Sky" }
            player.playFromAllSongs(song.id)
            waitUntil("the album's colours") { player.chroma.value != null }
            val chroma = player.chroma.value!!
            assertTrue("primary is the red of the art", Color.red(chroma.primary) > 150 && Color.green(chroma.primary) < 80)
            // Kept with the album, so the next play reads it back.
            val kept = runBlocking { h.database().albumBrowseDao().chromaFor(song.albumId) }
            assertEquals(chroma.primary, kept?.chromaPrimary)

            waitUntil("the accent to change") { accentPixel() != before }
            val after = accentPixel()
            assertNotEquals(before, after)
            assertTrue("the accent is now red", Color.red(after) > 150 && Color.green(after) < 80)
        }
    }

    @Test
    fun clampKeepsTheAccentReadableOnThePageAndPicksTheTextOnIt() {
        val darkPage = Color.rgb(14, 14, 16)
        val lightPage = Color.rgb(242, 237, 228)
        // Too dark for a dark page: made lighter until it stands out.
        val (onDark, textOnDark) = ChromaEngine.clampForTheme(Color.rgb(40, 20, 70), true, lightPage, darkPage, lightPage)
        assertTrue(ColorUtils.calculateContrast(onDark, darkPage) >= 3.0)
        assertTrue(ColorUtils.calculateLuminance(onDark) > ColorUtils.calculateLuminance(Color.rgb(40, 20, 70)))
        assertEquals(textOnDark, listOf(lightPage, darkPage).maxBy { ColorUtils.calculateContrast(it, onDark) })
        // Too pale for a light page: made darker.
        val (onLight, _) = ChromaEngine.clampForTheme(Color.rgb(250, 240, 150), false, lightPage, darkPage, darkPage)
        assertTrue(ColorUtils.calculateContrast(onLight, lightPage) >= 3.0)
        // Readable already: kept as it is.
        val red = Color.rgb(230, 30, 40)
        assertEquals(red, ChromaEngine.clampForTheme(red, true, lightPage, darkPage, lightPage).first)
    }
}
