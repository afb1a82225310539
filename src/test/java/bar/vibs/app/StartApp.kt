package bar.vibs.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import bar.vibs.app.data.db.QueueItemEntity
import bar.vibs.app.testing.AppHarness
import bar.vibs.app.testing.viewModel
import bar.vibs.app.testing.waitUntil
import bar.vibs.app.ui.player.PlaybackViewModel
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command of the README, not part of the test run (its name matches no test pattern):
 * `./build.sh start [launcher|shuffle|continue|view]`. Robolectric makes VibsApplication, the
 * media-store stand-in serves a folder of audio files, and MainActivity starts from the launcher intent,
 * a shortcut or a VIEW intent; once the screen has settled it is written as a PNG and its text printed.
 * System properties: vibs.start (the mode, default launcher), vibs.music (a folder of audio files; default
 * a temporary one with a few short tagged WAV files written first), vibs.uri (what view opens; default the
 * media-store URI of the first song), vibs.png (default target/start.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val mode = System.getProperty("vibs.start")?.ifBlank { null } ?: "launcher"
        val music = System.getProperty("vibs.music")?.ifBlank { null }?.let(::File)
        val png = File(System.getProperty("vibs.png")?.ifBlank { null } ?: "target/start.png").absoluteFile
        val harness = AppHarness(music ?: Files.createTempDirectory("vibs-music").toFile())
        if (music == null) harness.writeSongs(durationMs = 180_000)
        println("vibs start: $mode, music from ${harness.folder}")
        // For continue the playback service starts after the earlier session, as after a restart, and restores its queue.
        harness.setUp(startService = mode != "continue")
        try {
            // The shortcuts and VIEW find the library an earlier session (from the launcher) scanned.
            if (mode != "launcher") println("earlier session: scan found ${harness.scanLibrary()} songs")
            val songs = runBlocking { harness.database().songBrowseDao().allSongsOnce() }
            val intent = when (mode) {
                "launcher" -> harness.launcherIntent()
                "shuffle" -> harness.shortcutIntent(MainActivity.ACTION_SHUFFLE)
                "continue" -> {
                    // The queue the earlier session saved: its songs in title order.
                    runBlocking { harness.database().queueDao().replace(songs.mapIndexed { i, s -> QueueItemEntity(i, s.id) }) }
                    harness.startPlaybackService()
                    harness.shortcutIntent(MainActivity.ACTION_CONTINUE)
                }
                "view" -> harness.viewIntent(Uri.parse(System.getProperty("vibs.uri")?.ifBlank { null } ?: songs.first().uri))
                else -> error("unknown mode $mode: launcher, shuffle, continue or view")
            }
            println("intent: $intent")
            harness.launch(intent).use { scenario ->
                if (mode != "launcher") {
                    val player = scenario.viewModel<PlaybackViewModel>()
                    runCatching { waitUntil("playback", 10_000) { player.nowPlaying.value != null } }
                    println("now playing: ${player.nowPlaying.value?.let { "${it.title} · ${it.artist}" } ?: "nothing"}")
                }
                settle()
                capture(scenario, png)
                println("screen: $png")
                println("text on screen:")
                screenText().forEach { println("  $it") }
            }
        } finally {
            harness.tearDown()
        }
    }

    /** Waits until the text on screen has not changed for a second (at most 20 s). */
    private fun settle() {
        var last = emptyList<String>()
        var stableSince = System.currentTimeMillis()
        runCatching {
            waitUntil("the screen to settle", 20_000) {
                compose.waitForIdle()
                val now = screenText()
                if (now != last) { last = now; stableSince = System.currentTimeMillis() }
                System.currentTimeMillis() - stableSince > 1_000
            }
        }
    }

    /** Draws the activity's window, as the screen shows it, into [file]. */
    private fun capture(scenario: ActivityScenario<MainActivity>, file: File) = scenario.onActivity { activity ->
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Texts and content descriptions of the semantics tree, in its order, indented by depth. */
    private fun screenText(): List<String> {
        val lines = mutableListOf<String>()
        fun walk(node: SemanticsNode, depth: Int) {
            val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }
            if (texts.isNotEmpty()) lines += "  ".repeat(depth) + texts.joinToString(" ")
            node.children.forEach { walk(it, if (texts.isNotEmpty()) depth + 1 else depth) }
        }
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { walk(it, 0) }
        return lines
    }
}
