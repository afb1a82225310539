/*
 * Checks the stats page before and after a play. With one two-minute song scanned, the page first
 * shows its empty text; once PlaybackViewModel plays that song, it shows one play, the song, its
 * artist twice and a figure of 2. Text in the list is matched only under a scrollable ancestor,
 * because the mini-player also shows the playing song's title and artist.
 */
package bar.vibs.app.ui.stats

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import bar.vibs.app.R
import bar.vibs.app.data.repo.ScanState
import bar.vibs.app.testing.AppHarness
import bar.vibs.app.testing.DEFAULT_SONGS
import bar.vibs.app.testing.viewModel
import bar.vibs.app.testing.waitUntil
import bar.vibs.app.ui.library.LibraryScanViewModel
import bar.vibs.app.ui.player.PlaybackViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Stats shows this month's plays once songs have played, and the empty state before. */
@RunWith(RobolectricTestRunner::class)
class StatsScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var harness: AppHarness

    @Before
    fun setUp() {
        harness = AppHarness(tmp.newFolder("Music"))
    }

    @After
    fun tearDown() = harness.tearDown()

    private fun text(id: Int, vararg args: Any) = harness.app.getString(id, *args)

    /**
     * True when at least one node has exactly this text; no match gives false instead of failing.
     */
    private fun shown(what: String) = compose.onAllNodesWithText(what).fetchSemanticsNodes().isNotEmpty()

    /** Text of the stats list itself (the mini-player shows the playing song too). */
    private fun inList(what: String) = hasText(what) and hasAnyAncestor(hasScrollToNodeAction())

    @Test
    fun statsShowPlaysAfterSongsHavePlayed() {
        // Two minutes long, so one play adds two minutes.
        harness.writeSongs(DEFAULT_SONGS.take(1), durationMs = 120_000)
        harness.setUp()
        harness.launch().use { scenario ->
            waitUntil("scan") { scenario.viewModel<LibraryScanViewModel>().scanState.value == ScanState.Done(1) }
            compose.onNodeWithText(text(R.string.tab_you)).performClick()
            compose.onNodeWithText(text(R.string.stats_title)).performClick()
            // Before any play, the page shows only its empty text.
            compose.onNodeWithText(text(R.string.stats_empty)).assertExists()

            // single fails unless exactly one song is stored.
            val song = runBlocking { harness.database().songBrowseDao().allSongsOnce() }.single()
            scenario.viewModel<PlaybackViewModel>().playFromAllSongs(song.id)
            // The plays string filled with 1.
            waitUntil("the play on the stats page") { shown(text(R.string.stats_plays, 1)) }
            compose.onNode(inList("Blue Hour")).assertExists()
            // The top song's artist line and the top artists row.
            compose.onAllNodes(inList("Mira Vale")).assertCountEquals(2)
            // hasText matches the whole text by default, so a node reading exactly 2 must exist:
            // 120 000 ms of play is 2 minutes.
            compose.onNode(inList("2")).assertExists()
            compose.onNodeWithText(text(R.string.stats_empty)).assertDoesNotExist()
        }
    }
}
