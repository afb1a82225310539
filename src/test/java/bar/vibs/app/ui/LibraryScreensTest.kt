/*
 * Checks the library browser through MainActivity on a fixed tall phone screen. setUp writes the
 * default songs and scans them into Room. Each test then launches the activity, switches to the
 * library tab and waits until every title is shown. Lookups go by visible text and take the first
 * match, because a label can appear in several places. All waits poll with waitUntil.
 */
package bar.vibs.app.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTouchInput
import bar.vibs.app.R
import bar.vibs.app.testing.AppHarness
import bar.vibs.app.testing.viewModel
import bar.vibs.app.testing.waitUntil
import bar.vibs.app.ui.theme.ThemeViewModel
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Browse (tabs, details, sort), through MainActivity over the media-store stand-in. */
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
    /**
     * onFirst because one label can show on a tab and also on a row or header.
     */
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
        // The outside title is checked only after every inside title appeared, so it is absent
        // from the loaded detail rather than not yet drawn.
        check(!shown(outside)) { "$outside shown in the detail of $row" }
        back()
    }

    @Test
    fun tabsListTheLibraryAndEachDetailOpensFromItsRow() {
        harness.launch().use {
            click(text(R.string.tab_library))
            harness.titles.forEach(::await)
            opens(R.string.library_albums, "Night Lines", listOf("Blue Hour", "Copper Sky"), "Driftwood")
            // The artist detail lists the album Harbour along with its two songs.
            opens(R.string.library_artists, "The Lanterns", listOf("Harbour", "Driftwood", "Afterglow"), "Blue Hour")
            opens(R.string.library_genres, "Ambient", listOf("Blue Hour", "Copper Sky"), "Afterglow")
            // The folder row is named after the temporary folder "Music", and all four songs are
            // in it.
            opens(R.string.library_folders, "Music", harness.titles, "Night Lines")
        }
    }

    @Test
    fun sortChosenInTheMenuOrdersTheSongsAndIsKept() {
        harness.launch().use { scenario ->
            click(text(R.string.tab_library))
            harness.titles.forEach(::await)
            // Order is read from the rows' vertical bounds; the initial ascending sort puts
            // Afterglow above Driftwood.
            fun top(title: String) = compose.onAllNodesWithText(title).onFirst().fetchSemanticsNode().boundsInRoot.top
            check(top("Afterglow") < top("Driftwood"))
            compose.onNodeWithContentDescription(text(R.string.cd_sort)).performClick()
            click(text(R.string.sort_descending))
            waitUntil("the songs in descending order") { top("Driftwood") < top("Afterglow") }
            // The descending choice must also reach ThemeViewModel's prefs, which is where it is
            // kept.
            waitUntil("the sort kept in the prefs") { !scenario.viewModel<ThemeViewModel>().prefs.value.songSort.ascending }
        }
    }

    @Test
    fun railStillAnswersATouchAfterAMouseHoveredIt() {
        harness.launch().use {
            click(text(R.string.tab_library))
            harness.titles.forEach(::await)
            // After the mouse hovers the letter A on the rail, a touch on D must still work: its
            // bubble makes a second node with the text D.
            compose.onNodeWithText("A").performMouseInput { moveTo(center) }
            compose.onNodeWithText("D").performTouchInput { down(center) }
            waitUntil("the bubble of D beside the rail") { compose.onAllNodesWithText("D").fetchSemanticsNodes().size == 2 }
            // Lifts the finger put down on D, ending the gesture.
            compose.onAllNodesWithText("D").onFirst().performTouchInput { up() }
        }
    }
}
