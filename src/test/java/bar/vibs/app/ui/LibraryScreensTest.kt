package bar.vibs.app.ui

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
import org.robolectric.annotation.Config

/** J3 browse and J6 playlists, through MainActivity over the media-store stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LibraryScreensTest {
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
    private fun click(label: String) = compose.onAllNodesWithText(label).onFirst().performClick()
    private fun shown(label: String) = compose.onAllNodesWithText(label).fetchSemanticsNodes().isNotEmpty()
    private fun await(label: String) = waitUntil("\"$label\" on screen") { shown(label) }
    private fun back() = compose.onNodeWithContentDescription(text(R.string.cd_back)).performClick()

    /** Opens the row [row] of [tab] and checks the detail lists [inside] and not [outside]. */
    private fun opens(tab: Int, row: String, inside: List<String>, outside: String) {
        click(text(tab))
        await(row)
        click(row)
        inside.forEach(::await)
        check(!shown(outside)) { "$outside shown in the detail of $row" }
        back()
    }

    @Test
    fun tabsListTheLibraryAndEachDetailOpensFromItsRow() {
        harness.launch().use {
            click(text(R.string.tab_library))
            harness.titles.forEach(::await)
            opens(R.string.library_albums, "Night Lines", listOf("Blue Hour", "Copper Sky"), "Driftwood")
            opens(R.string.library_artists, "The Lanterns", listOf("Harbour", "Driftwood", "Afterglow"), "Blue Hour")
            opens(R.string.library_genres, "Ambient", listOf("Blue Hour", "Copper Sky"), "Afterglow")
            opens(R.string.library_folders, "Music", harness.titles, "Night Lines")
        }
    }

    @Test
    fun selectionBecomesPlaylistThatPlaysFromTheTappedPosition() {
        harness.launch().use { scenario ->
            click(text(R.string.tab_library))
            await("Blue Hour")
            // Long presses select; the bar hands the selection to the "Add to…" sheet.
            compose.onNodeWithText("Driftwood").performTouchInput { longClick() }
            compose.onNodeWithText("Blue Hour").performTouchInput { longClick() }
            compose.onNodeWithText(harness.app.getString(R.string.selection_count, 2)).assertExists()
            compose.onNodeWithContentDescription(text(R.string.cd_more)).performClick()
            click(text(R.string.playlist_new))
            compose.onNode(hasSetTextAction()).performTextInput("Road trip")
            click(text(R.string.action_save))

            click(text(R.string.library_playlists))
            await("Road trip")
            compose.onNodeWithText(harness.app.getString(R.string.songs_count, 2)).assertExists()
            click("Road trip")
            await("Driftwood")
            // The list order: Blue Hour first, so Driftwood is position 1.
            click("Driftwood")
            val player = scenario.viewModel<PlaybackViewModel>()
            waitUntil("the playlist to play from Driftwood") {
                player.nowPlaying.value?.title == "Driftwood" && player.isPlaying.value
            }
            check(player.queue.value.map { it.title } == listOf("Blue Hour", "Driftwood")) { player.queue.value.toString() }
        }
    }
}
