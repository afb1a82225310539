/*
 * Robolectric tests that start MainActivity through AppHarness with the launcher intent, the
 * shuffle and continue shortcuts, and VIEW intents, then check what the screen shows and what the
 * scan and playback view models reach. Each test builds the harness over a fresh temporary Music
 * folder of songs, calls harness.setUp before any launch, and scans first when the intent needs a
 * library already present. Scanning and playback run asynchronously, so results are polled with
 * waitUntil instead of being asserted right after launch.
 */
package bar.vibs.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import bar.vibs.app.data.db.QueueItemEntity
import bar.vibs.app.data.repo.ScanState
import bar.vibs.app.testing.AppHarness
import bar.vibs.app.testing.viewModel
import bar.vibs.app.testing.waitUntil
import bar.vibs.app.ui.library.LibraryScanViewModel
import bar.vibs.app.ui.player.PlaybackViewModel
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Start and launch commands: MainActivity as the launcher, a shortcut or another app starts it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * An empty compose rule launches nothing itself; the harness starts the activity, and the rule
     * finds the Compose content of whichever activity is running.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * The folder and everything written into it are removed after each test.
     */
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var harness: AppHarness

    @Before
    fun setUp() {
        // A new harness per test, so no library, database or player state carries over between
        // tests.
        harness = AppHarness(tmp.newFolder("Music"))
        // Long songs, because the player runs ahead of Robolectric's clock.
        harness.writeSongs(durationMs = 300_000)
    }

    @After
    fun tearDown() = harness.tearDown()

    private companion object {
        // The only permission the activity is expected to request.
        const val AUDIO = Manifest.permission.READ_MEDIA_AUDIO
        // The extra keys of the platform's permission request intent: the names are read back to
        // check what was asked, and both are written into the faked reply.
        const val NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        const val RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
    }

    /** Playing, or played on: the player runs ahead of Robolectric's clock and may already wait for data. */
    private fun PlaybackViewModel.started() = isPlaying.value || runBlocking { positionMs.first() } > 0

    /**
     * Resolving through the app keeps assertions in step with whatever text the resources hold for
     * the current configuration.
     */
    private fun text(id: Int) = harness.app.getString(id)

    /**
     * Throws NoSuchElementException when no song has exactly this title, so it only works after a
     * scan has filled the database.
     */
    private fun song(title: String) = runBlocking { harness.database().songBrowseDao().allSongsOnce() }.first { it.title == title }

    @Test
    fun launcherShowsTheFourTabsAndScansTheLibrary() {
        // Default setup, unlike the rationale test, which passes grantAudio = false.
        harness.setUp()
        harness.launch().use { scenario ->
            for (tab in listOf(R.string.tab_home, R.string.tab_library, R.string.tab_search, R.string.tab_you)) {
                // A tab label may appear in more than one node, for example also as a screen
                // title, so the first match is enough to show the tab exists.
                compose.onAllNodesWithText(text(tab)).onFirst().assertExists()
            }
            // Done(4) is the count of songs the scan found in the folder writeSongs filled.
            waitUntil("the scan") { scenario.viewModel<LibraryScanViewModel>().scanState.value == ScanState.Done(4) }
        }
    }

    @Test
    fun deniedPermissionShowsRationaleAndGrantingThenScans() {
        harness.setUp(grantAudio = false)
        // Without the audio permission the activity asks for it at launch, and that request is
        // what answer reads.
        harness.launch().use { scenario ->
            // Answers the system's permission dialog, the way Android hands its result back.
            fun answer(grant: Boolean) = scenario.onActivity { activity ->
                val request = shadowOf(activity).nextStartedActivityForResult.intent
                // Confirms the request asks for the audio permission and nothing else.
                assertEquals(listOf(AUDIO), request.getStringArrayExtra(NAMES)?.toList())
                // The grant is recorded on the application before the reply arrives, so permission
                // checks the activity makes when handling it already see the permission.
                if (grant) shadowOf(harness.app).grantPermissions(AUDIO)
                val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
                // Hands the result to the activity the way the system dialog's reply would come
                // back.
                shadowOf(activity).receiveResult(
                    request, Activity.RESULT_OK,
                    Intent().putExtra(NAMES, arrayOf(AUDIO)).putExtra(RESULTS, intArrayOf(result)),
                )
            }
            // After a denial the rationale must show and no scan may start, so the scan state
            // stays Idle.
            answer(grant = false)
            compose.onNodeWithText(text(R.string.permission_rationale)).assertExists()
            assertEquals(ScanState.Idle, scenario.viewModel<LibraryScanViewModel>().scanState.value)

            // Tapping grant raises a fresh permission request; without it the second answer would
            // find no started activity to reply to.
            compose.onNodeWithText(text(R.string.permission_grant)).performClick()
            answer(grant = true)
            // Once granted, the rationale disappears and the scan runs to all four songs.
            compose.onNodeWithText(text(R.string.permission_rationale)).assertDoesNotExist()
            waitUntil("the scan") { scenario.viewModel<LibraryScanViewModel>().scanState.value == ScanState.Done(4) }
        }
    }

    @Test
    fun shuffleShortcutPlaysFromTheLibrary() {
        harness.setUp()
        // The shortcut plays from the library, so the scan runs before launch, as an earlier
        // session would have done.
        harness.scanLibrary()
        harness.launch(harness.shortcutIntent(MainActivity.ACTION_SHUFFLE)).use { scenario ->
            val player = scenario.viewModel<PlaybackViewModel>()
            // started() also accepts a player that has moved its position and is now waiting for
            // data, not only one that reports isPlaying.
            waitUntil("a song to play") { player.nowPlaying.value != null && player.started() }
            // The shuffled pick must be one of the titles the harness wrote.
            assertTrue(player.nowPlaying.value!!.title in harness.titles)
        }
    }

    @Test
    fun continueShortcutResumesTheSavedQueue() {
        // An earlier session scanned and left a queue; the service starts afresh and restores it.
        harness.setUp(startService = false)
        // Keeps the service stopped so the queue can be saved before it starts, as after a
        // restart.
        harness.scanLibrary()
        // A two-song saved queue in this order, so the first song is the one the resume should
        // play.
        val queue = listOf(song("Driftwood"), song("Blue Hour"))
        // Positions are the list indices, 0 and 1, each paired with the song's database id.
        runBlocking { harness.database().queueDao().replace(queue.mapIndexed { i, s -> QueueItemEntity(i, s.id) }) }
        // Starting the service only now lets it restore the queue written just above.
        harness.startPlaybackService()
        harness.launch(harness.shortcutIntent(MainActivity.ACTION_CONTINUE)).use { scenario ->
            val player = scenario.viewModel<PlaybackViewModel>()
            // Either sign is accepted: the harness recording the first queued title as started, or
            // the view model showing that song and started().
            waitUntil("the saved queue to play") {
                harness.startedTitles().firstOrNull() == queue[0].title ||
                    player.nowPlaying.value?.songId == queue[0].id && player.started()
            }
        }
    }

    @Test
    fun viewIntentPlaysThatFileAndRefusesWhatIsNotAudio() {
        harness.setUp()
        harness.scanLibrary()
        val copper = song("Copper Sky")
        // Opens the song's own content URI, the same one stored by the scan.
        harness.launch(harness.viewIntent(Uri.parse(copper.uri))).use { scenario ->
            val player = scenario.viewModel<PlaybackViewModel>()
            // Both the song id and started() must hold, so the activity has to load the opened
            // file and also start it.
            waitUntil("the opened file to play") { player.nowPlaying.value?.songId == copper.id && player.started() }
        }
        // A file with an audio extension whose contents are plain text.
        val notAudio = File(tmp.root, "notes.mp3").apply { writeText("not audio at all") }
        // The explicit audio/mpeg type means the refusal has to come from the unreadable contents,
        // not from the type or the extension.
        harness.launch(harness.viewIntent(Uri.fromFile(notAudio), "audio/mpeg")).use {
            // The refusal shows as a toast with the unsupported-format text.
            waitUntil("the unsupported-format notice") { ShadowToast.getTextOfLatestToast() == text(R.string.unsupported_format) }
        }
    }
}
