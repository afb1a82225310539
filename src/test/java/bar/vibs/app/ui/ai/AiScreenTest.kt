/*
 * Drives the AI screen against a RuntimeStub server started for each test on a local port, through
 * MainActivity launched by AppHarness. setUp starts the runtime before the harness, and tearDown
 * stops them in the reverse order. The page scrolls, so every lookup goes through reach, which
 * retries a scroll to the target until it exists; tap and type are built on it. The one test walks
 * connecting to the runtime, queuing jobs, opening a job's details, then an internet search and an
 * import whose stage advances on refresh.
 */
package bar.vibs.app.ui.ai

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import bar.vibs.app.R
import bar.vibs.app.testing.AppHarness
import bar.vibs.app.testing.waitUntil
import bar.vibs.stubs.runtime.RuntimeStub
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The AI screen against the runtime stand-in, from the URL to jobs, provenance and an import. */
@RunWith(RobolectricTestRunner::class)
class AiScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var harness: AppHarness
    private lateinit var runtime: RuntimeStub

    @Before
    fun setUp() {
        // Started first so its port is known before the runtime URL is typed.
        runtime = RuntimeStub.start()
        harness = AppHarness(tmp.newFolder("Music"))
        harness.setUp()
    }

    @After
    fun tearDown() {
        harness.tearDown()
        runtime.stop()
    }

    /**
     * Fills a format string, for example the import stage with its three values.
     */
    private fun text(id: Int, vararg args: Any) = harness.app.getString(id, *args)

    /** Scrolls the AI page to the first node [matcher] finds, waiting for it to appear. */
    private fun reach(what: String, matcher: SemanticsMatcher = hasText(what, substring = true)) {
        waitUntil(what) {
            // runCatching turns a failed scroll to a node not yet composed into false, so
            // waitUntil tries again instead of the test failing at once.
            runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(matcher) }.isSuccess
        }
    }

    private fun tap(label: String) {
        reach(label)
        compose.onAllNodesWithText(label).onFirst().performClick()
    }

    private fun type(field: Int, value: String) {
        // The field must be editable and carry its label text, so a plain text node with the same
        // words is not picked.
        val matcher = hasSetTextAction() and hasText(text(field))
        reach(text(field), matcher)
        compose.onNode(matcher).performTextInput(value)
    }

    @Test
    fun runtimeCreateJobProvenanceAndImport() {
        harness.launch().use {
            compose.onNodeWithText(text(R.string.tab_you)).performClick()
            compose.onNodeWithText(text(R.string.ai_title)).performClick()
            reach(text(R.string.ai_backend_local))

            // The port is the one the runtime server was given when started.
            type(R.string.ai_runtime_label, "http://127.0.0.1:${runtime.port}")
            tap(text(R.string.ai_runtime_save))
            // The status line is the remote backend label followed by " · runtime online", showing
            // the saved URL was reached.
            reach("${text(R.string.ai_backend_remote)} · runtime online")

            // Create queues three jobs; the stand-in completes one into a track when it is read.
            tap(text(R.string.ai_create_action))
            reach("Queued 3 generation job(s)")
            tap("gen_1")
            reach("stub-model")
            reach("Open brief #1")

            type(R.string.ai_internet_search_hint, "Nina Sol - Harbour Lights")
            tap(text(R.string.ai_internet_search))
            reach("Harbour Lights", hasText("Harbour Lights"))
            tap(text(R.string.ai_internet_import))
            reach("Imported Harbour Lights")
            // The stage string is filled with a state, a step and a number: RUNNING, DOWNLOADING
            // and 0 first, then RUNNING, VALIDATING and 50 after a refresh.
            reach(text(R.string.ai_import_stage, "RUNNING", "DOWNLOADING", 0))
            tap(text(R.string.ai_import_refresh))
            reach(text(R.string.ai_import_stage, "RUNNING", "VALIDATING", 50))
        }
    }
}
