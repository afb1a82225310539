/*
 * Checks the playlist flow end to end: two library songs are selected by long press, saved as a
 * new playlist from the selection's more menu, then the playlist is opened and played from a
 * tapped song. setUp writes songs, sets the harness up and scans before launch, so the library is
 * filled when the activity starts. The final checks read PlaybackViewModel from the scenario for
 * the playing title and for the queue.
 */
package bar.vibs.app.ui.playlist

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import bar.vibs.app.R
import bar.vibs.app.testing.AppHarness
import bar.vibs.app.testing.viewModel
import bar.vibs.app.testing.waitUntil
import bar.vibs.app.ui.player.PlaybackViewModel
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Playlists, through MainActivity over the media-store stand-in. The default screen size: with a
 * size qualifier, Robolectric never gets idle once a dialog holds a text field.
 */
@RunWith(RobolectricTestRunner::class)
class PlaylistFlowTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var harness: AppHarness

    @Before
    fun setUp() {
        harness = AppHarness(tmp.newFolder("Music"))
        harness.writeSongs()
        harness.setUp()
        harness.scanLibrary()
    }

    @After
    fun tearDown() = harness.tearDown()

    private fun text(id: Int) = harness.app.getString(id)
    /**
     * Clicks the first node with exactly this text, so labels that appear more than once do not
     * fail the lookup.
     */
    private fun click(label: String) = compose.onAllNodesWithText(label).onFirst().performClick()
    private fun await(label: String) =
        waitUntil("\"$label\" on screen") { compose.onAllNodesWithText(label).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun selectionBecomesPlaylistThatPlaysFromTheTappedPosition() {
        harness.launch().use { scenario ->
            click(text(R.string.tab_library))
            await("Blue Hour")
            // Long presses select; the bar hands the selection to the "Add to…" sheet.
            compose.onNodeWithText("Driftwood").performTouchInput { longClick() }
            compose.onNodeWithText("Blue Hour").performTouchInput { longClick() }
            // The count label with 2 shows both long presses selected, not that the second
            // replaced the first.
            compose.onNodeWithText(harness.app.getString(R.string.selection_count, 2)).assertExists()
            // The more button has no text, so it is found by its content description.
            compose.onNodeWithContentDescription(text(R.string.cd_more)).performClick()
            click(text(R.string.playlist_new))
            // The name dialog's field is the only editable node at this point.
            compose.onNode(hasSetTextAction()).performTextInput("Road trip")
            click(text(R.string.action_save))

            click(text(R.string.library_playlists))
            await("Road trip")
            // The playlist row's count reads two songs, so both selected songs were saved.
            await(harness.app.getString(R.string.songs_count, 2))
            click("Road trip")
            await("Driftwood")
            // The list order: Blue Hour first, so Driftwood is position 1.
            click("Driftwood")
            val player = scenario.viewModel<PlaybackViewModel>()
            waitUntil("the playlist to play from Driftwood") { player.nowPlaying.value?.title == "Driftwood" }
            // The queue must be the whole playlist in list order, not only the songs from the
            // tapped one on; on failure the message shows the actual queue.
            check(player.queue.value.map { it.title } == listOf("Blue Hour", "Driftwood")) { player.queue.value.toString() }
        }
    }
}
