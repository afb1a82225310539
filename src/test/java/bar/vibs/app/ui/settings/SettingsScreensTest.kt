/*
 * Checks that the You tab's settings pages change the stored preferences and what the running app
 * does with them: the page colour drawn on screen, the minimum song length at rescan, and the
 * equalizer preset on the player's audio session. Native graphics mode lets the window be drawn
 * into a real bitmap for pixel checks, and PresetEqualizerShadow replaces the platform equalizer.
 * Preferences are read back from ThemeViewModel, scan progress from LibraryScanViewModel and
 * stored songs from the harness database.
 */
package bar.vibs.app.ui.settings

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import bar.vibs.app.MainActivity
import bar.vibs.app.R
import bar.vibs.app.data.prefs.ThemeMode
import bar.vibs.app.data.repo.ScanState
import bar.vibs.app.playback.PlaybackService
import bar.vibs.app.testing.AppHarness
import bar.vibs.app.testing.DEFAULT_SONGS
import bar.vibs.app.testing.viewModel
import bar.vibs.app.testing.waitUntil
import bar.vibs.app.ui.library.LibraryScanViewModel
import bar.vibs.app.ui.player.PlaybackViewModel
import bar.vibs.app.ui.theme.DarkVibsColors
import bar.vibs.app.ui.theme.LightVibsColors
import bar.vibs.app.ui.theme.ThemeViewModel
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The You pages change the settings the app reads, through the running activity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [PresetEqualizerShadow::class])
class SettingsScreensTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var harness: AppHarness

    @Before
    fun setUp() {
        harness = AppHarness(tmp.newFolder("Music"))
        // created is shared by all shadow instances and nothing in the shadow resets it, so it is
        // emptied here before each test's equalizers are made.
        PresetEqualizerShadow.created.clear()
    }

    @After
    fun tearDown() = harness.tearDown()

    private fun click(id: Int) = compose.onNodeWithText(harness.app.getString(id)).performClick()

    /** Opens [page] from the You tab (its rows are the ones in a list; "Library" is also a tab). */
    private fun open(page: Int) {
        click(R.string.tab_you)
        // The scroll-container ancestor picks the row in the page list over a tab that has the
        // same label.
        compose.onNode(hasText(harness.app.getString(page)) and hasAnyAncestor(hasScrollToNodeAction())).performClick()
    }

    /**
     * The current value of the stored preferences as ThemeViewModel holds them.
     */
    private fun ActivityScenario<MainActivity>.prefs() = viewModel<ThemeViewModel>().prefs.value

    /** The page colour: a pixel of the drawn window, right of and below the page's rows. */
    private fun ActivityScenario<MainActivity>.pageColour(): Int {
        // Waits for recomposition under the new theme to settle before the window is drawn.
        compose.waitForIdle()
        var colour = 0
        onActivity {
            val view = it.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // x is 4 pixels in from the right edge and y is 7/10 of the height, a spot the page's
            // rows do not cover.
            colour = bitmap.getPixel(view.width - 4, view.height * 7 / 10)
        }
        return colour
    }

    @Test
    fun themeChoicePersistsAndRecolours() {
        harness.setUp()
        harness.launch().use { scenario ->
            open(R.string.settings_appearance)
            click(R.string.theme_dark)
            waitUntil("dark theme stored") { scenario.prefs().theme == ThemeMode.DARK }
            // The drawn page colour must equal the dark palette's ink as an ARGB int, showing the
            // stored choice recoloured the running activity.
            assertEquals(DarkVibsColors.ink.toArgb(), scenario.pageColour())
            click(R.string.theme_light)
            waitUntil("light theme stored") { scenario.prefs().theme == ThemeMode.LIGHT }
            assertEquals(LightVibsColors.ink.toArgb(), scenario.pageColour())
        }
        // A new start of the activity comes up in the stored theme.
        harness.launch().use { assertEquals(LightVibsColors.ink.toArgb(), it.pageColour()) }
    }

    @Test
    fun minimumDurationLeavesShortSongOutAfterRescan() {
        // One song of 5 s and the rest of 40 s: the first scan finds all four, and a 30 s minimum
        // leaves three.
        harness.writeSongs(DEFAULT_SONGS.take(1), durationMs = 5_000)
        harness.writeSongs(DEFAULT_SONGS.drop(1), durationMs = 40_000)
        harness.setUp()
        harness.launch().use { scenario ->
            val scan = scenario.viewModel<LibraryScanViewModel>()
            waitUntil("first scan") { scan.scanState.value == ScanState.Done(4) }
            open(R.string.settings_library)
            // The 30-second option is found by its formatted label.
            compose.onNodeWithText(harness.app.getString(R.string.duration_seconds, 30)).performClick()
            waitUntil("minimum stored") { scenario.prefs().minDurationSec == 30 }
            click(R.string.settings_rescan)
            waitUntil("rescan") { scan.scanState.value == ScanState.Done(3) }
            // Reads the songs stored after the rescan straight from the database, not from the
            // screen.
            val titles = runBlocking { harness.database().songBrowseDao().allSongsOnce() }.map { it.title }
            assertEquals(DEFAULT_SONGS.drop(1).map { it.title }.sorted(), titles.sorted())
        }
    }

    @Test
    fun equalizerPresetIsAppliedToThePlayersSession() {
        harness.writeSongs()
        harness.setUp()
        harness.launch().use { scenario ->
            waitUntil("scan") { scenario.viewModel<LibraryScanViewModel>().scanState.value == ScanState.Done(4) }
            val song = runBlocking { harness.database().songBrowseDao().allSongsOnce() }.first()
            // Playing gives the player an audio session; the test waits for its id before opening
            // the equalizer page.
            scenario.viewModel<PlaybackViewModel>().playFromAllSongs(song.id)
            waitUntil("an audio session") { PlaybackService.audioSessionId.value != 0 }
            open(R.string.settings_equalizer)
            // The enable switch is the only toggleable node on the page.
            compose.onNode(isToggleable()).performClick()
            waitUntil("equalizer on") { scenario.prefs().eqEnabled }
            compose.onNodeWithText("Jazz").performClick()
            waitUntil("Jazz on the player's session") {
                PresetEqualizerShadow.created.any {
                    // Jazz is index 1 of the shadow's names; any equalizer made on the player's
                    // session with that preset and switched on passes.
                    it.session == PlaybackService.audioSessionId.value && it.preset == 1.toShort() && it.on
                }
            }
            // The stored preset is the index, 1 for Jazz.
            assertEquals(1, scenario.prefs().eqPreset)
        }
    }
}
