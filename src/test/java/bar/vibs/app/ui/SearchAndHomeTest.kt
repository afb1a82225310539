/*
 * Drives the search and home screens end to end under Robolectric in a fixed 411×891 dp window,
 * over songs that AppHarness writes into a fresh Music folder. Each test keeps the same order:
 * write songs (skipped for the empty library), harness.setUp, scanLibrary, then launch inside use
 * so the scenario is closed afterwards. Every check reads the Compose semantics tree, and
 * waitUntil waits on a condition named by its first argument.
 */
package bar.vibs.app.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import bar.vibs.app.R
import bar.vibs.app.testing.AppHarness
import bar.vibs.app.testing.viewModel
import bar.vibs.app.testing.waitUntil
import bar.vibs.app.ui.player.PlaybackViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Search and home, through MainActivity over the media-store stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SearchAndHomeTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * TemporaryFolder deletes its folders after each test, so every test starts from an empty
     * Music folder.
     */
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var harness: AppHarness

    @Before
    fun setUp() {
        harness = AppHarness(tmp.newFolder("Music"))
    }

    @After
    fun tearDown() = harness.tearDown()

    private fun text(id: Int) = harness.app.getString(id)
    /**
     * fetchSemanticsNodes gives an empty list on no match instead of failing, so this can be
     * polled; the match is on the whole text, not a substring.
     */
    private fun shown(label: String) = compose.onAllNodesWithText(label).fetchSemanticsNodes().isNotEmpty()
    private fun await(label: String) = waitUntil("\"$label\" on screen") { shown(label) }

    @Test
    fun searchFindsSongPlaysItAndKeepsTheQueryAmongRecentSearches() {
        harness.writeSongs()
        harness.setUp()
        harness.scanLibrary()
        harness.launch().use {
            // onFirst takes one node where the tab label matches several, since onNodeWithText
            // fails on more than one match.
            compose.onAllNodesWithText(text(R.string.tab_search)).onFirst().performClick()
            // The search field is found as the only node that accepts text input.
            compose.onNode(hasSetTextAction()).performTextInput("copper")
            await("Copper Sky")
            // The query "copper" must filter out the other songs, not just add Copper Sky.
            check(!shown("Blue Hour"))
            compose.onNodeWithText("Copper Sky").performClick()
            waitUntil("Copper Sky to play") { harness.startedTitles().firstOrNull() == "Copper Sky" }

            // An empty query brings the recent searches back in place of results.
            compose.onNode(hasSetTextAction()).performTextClearance()
            // The section header is drawn in capitals, so it is matched against the uppercased
            // string.
            await(text(R.string.search_recent).uppercase())
            compose.onNodeWithText("copper").assertExists()
            compose.onNodeWithText(text(R.string.search_clear_recent)).performClick()
            waitUntil("the recent searches to go") { !shown("copper") }
        }
    }

    @Test
    fun homeShuffleEverythingPlays() {
        // Long songs, so the shuffled queue can't play through before the check.
        harness.writeSongs(durationMs = 300_000)
        harness.setUp()
        harness.scanLibrary()
        harness.launch().use { scenario ->
            await(text(R.string.home_recently_added).uppercase())
            compose.onNodeWithText(text(R.string.home_shuffle_everything)).performClick()
            val player = scenario.viewModel<PlaybackViewModel>()
            // Under Robolectric the player may run through its audio and stall before a check, so a moved position counts too.
            waitUntil("a shuffled song to play") {
                // A shuffled title counts only if it is one of the songs written; runBlocking
                // reads the current position from the positionMs flow.
                player.nowPlaying.value?.title in harness.titles &&
                    (player.isPlaying.value || runBlocking { player.positionMs.first() } > 0)
            }
        }
    }

    @Test
    fun emptyLibraryShowsWhatHappenedOnHomeAndLibrary() {
        // No songs are written and no scan is run, so the library is empty on launch.
        harness.setUp()
        harness.launch().use {
            await(text(R.string.empty_library_title))
            compose.onAllNodesWithText(text(R.string.tab_library)).onFirst().performClick()
            await(text(R.string.empty_library_body))
            compose.onNodeWithText(text(R.string.empty_library_action)).assertExists()
        }
    }
}
