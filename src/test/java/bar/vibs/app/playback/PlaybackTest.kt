/*
 * Drives the app's player end to end inside Robolectric. withPlayer writes tagged WAV songs, sets
 * up the harness, scans the songs into Room, launches MainActivity and hands each test the
 * activity's PlaybackViewModel. Tests act through the view model or the Compose screens. They
 * observe through its state flows, the database or a MediaController, always by polling with
 * waitUntil: the player thread runs in real time, while the main looper only advances when it is
 * idled. Songs are looked up by title among the scanned rows, so ids, album ids and URIs come from
 * the database.
 */
package bar.vibs.app.playback

import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import bar.vibs.app.R
import bar.vibs.app.data.repo.toDomain
import bar.vibs.app.testing.AppHarness
import bar.vibs.app.testing.viewModel
import bar.vibs.app.testing.waitUntil
import bar.vibs.app.ui.player.PlaybackViewModel
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Play, queue, counts and favourite, sleep timer: the app's player through its view model and screens. */
@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    /**
     * Created empty because AppHarness launches the activity itself; the rule still reaches the
     * activity's Compose content.
     */
    @get:Rule val compose = createEmptyComposeRule()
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
     * Reads the scanned rows directly; first throws if no row has the title, for example before
     * the scan has run.
     */
    private fun song(title: String) =
        runBlocking { harness.database().songBrowseDao().allSongsOnce() }.first { it.title == title }

    /** The first test of a run starts the player cold. */
    private val SLOW = 30_000L

    private fun PlaybackViewModel.titles() = queue.value.map { it.title }

    /**
     * Takes the flow's current value, blocking the test thread.
     */
    private fun PlaybackViewModel.position() = runBlocking { positionMs.first() }

    /**
     * The default library of [durationMs]-long songs, scanned; [block] runs with the app open. The songs
     * are long because the player runs ahead of Robolectric's clock.
     */
    private fun withPlayer(durationMs: Long = 300_000, block: (PlaybackViewModel) -> Unit) {
        // The order matters: the files exist before setUp registers the media store over the
        // folder, and the scan's own activity is closed before the test's activity is launched.
        harness.writeSongs(durationMs = durationMs)
        harness.setUp()
        harness.scanLibrary()
        harness.launch().use { block(it.viewModel()) }
    }

    /** [title] is the current song (playing, or buffering: the player may run out of data under Robolectric). */
    private fun PlaybackViewModel.waitFor(title: String) = waitUntil(title, SLOW) { nowPlaying.value?.title == title }

    /** [title] has started: playing, or past its start (the player may have run ahead and stalled). */
    private fun PlaybackViewModel.waitPlaying(title: String) = waitUntil("$title, playing", SLOW) {
        // A position past zero counts as started even when isPlaying is false.
        nowPlaying.value?.title == title && (isPlaying.value || position() > 0)
    }

    private fun PlaybackViewModel.waitPaused(title: String) =
        waitUntil("$title, paused", SLOW) { nowPlaying.value?.title == title && !isPlaying.value }

    @Test
    fun songPlaysInItsAlbumAndTheTransportMovesThePlayer() = withPlayer { player ->
        val copper = song("Copper Sky")
        // Playing the album from Copper Sky queues the whole album in track order, so Copper Sky
        // sits at index 1 after Blue Hour.
        player.playAlbum(copper.albumId, copper.id)
        player.waitPlaying("Copper Sky")
        assertEquals(listOf("Blue Hour", "Copper Sky"), player.titles())
        assertEquals(1, player.currentIndex.value)

        player.playPause()
        player.waitPaused("Copper Sky")
        player.seekTo(12_000)
        // Exact equality holds because the player is paused, so the position stays where the seek
        // put it.
        waitUntil("the seek") { player.position() == 12_000L }
        // Past the first seconds "previous" restarts the song; at its start it goes back one.
        player.previous()
        // At 12 s the first previous only restarts the song at 0. The second, now at the start,
        // goes to Blue Hour, and the player stays paused throughout.
        waitUntil("the restart") { player.position() == 0L }
        player.previous()
        player.waitPaused("Blue Hour")
        player.next()
        player.waitPaused("Copper Sky")

        player.toggleShuffle()
        waitUntil("shuffle on") { player.shuffleEnabled.value }
        player.toggleShuffle()
        waitUntil("shuffle off") { !player.shuffleEnabled.value }
        // Starting from OFF, each cycle moves to ALL, then ONE, then back to OFF.
        for (mode in listOf(Player.REPEAT_MODE_ALL, Player.REPEAT_MODE_ONE, Player.REPEAT_MODE_OFF)) {
            player.cycleRepeatMode()
            waitUntil("repeat mode $mode") { player.repeatMode.value == mode }
        }
    }

    @Test
    fun unsupportedSongsStayOutOfTheQueue() = withPlayer { player ->
        harness.database().openHelper.writableDatabase
            .execSQL("UPDATE songs SET mime_type = ? WHERE title = ?", arrayOf("audio/x-ms-wma", "Copper Sky"))
        val blue = song("Blue Hour")
        player.playAlbum(blue.albumId, blue.id)
        player.waitFor("Blue Hour")
        assertEquals(listOf("Blue Hour"), player.titles())
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun queueItemMovesByItsHandleAndPlaysWhenTapped() = withPlayer { player ->
        val blue = song("Blue Hour")
        player.playAlbum(blue.albumId, blue.id)
        player.waitFor("Blue Hour")
        player.playPause()
        player.waitPaused("Blue Hour")
        // Afterglow is appended, making the queue Blue Hour, Copper Sky, Afterglow.
        player.addToQueue(listOf(song("Afterglow").toDomain()))
        waitUntil("the queue") { player.titles() == listOf("Blue Hour", "Copper Sky", "Afterglow") }

        // The mini-player opens Now Playing, and its queue button the sheet.
        compose.onNode(SemanticsMatcher("expands the player") {
            it.config.getOrNull(SemanticsActions.OnClick)?.label == text(R.string.cd_expand_player)
        }).performClick()
        waitUntil("Now Playing") { nodesDescribedAs(R.string.cd_queue).isNotEmpty() }
        compose.onNodeWithContentDescription(text(R.string.cd_queue)).performClick()
        val drag = text(R.string.cd_drag_to_reorder)
        waitUntil("the queue sheet") { nodesDescribedAs(R.string.cd_drag_to_reorder).size == 3 }
        // The third handle, Afterglow's, is dragged up by two 64 dp rows plus the touch slop so
        // the drag registers, which moves it to the top.
        compose.onAllNodesWithContentDescription(drag, useUnmergedTree = true)[2].performTouchInput {
            down(center)
            moveBy(Offset(0f, -(2 * 64.dp.toPx() + viewConfiguration.touchSlop)))
            up()
        }
        waitUntil("the move") { player.titles() == listOf("Afterglow", "Blue Hour", "Copper Sky") }
        // Tapping the Afterglow row in the sheet plays it, now at index 0.
        compose.onNode(hasText("Afterglow") and hasContentDescription(drag)).performClick()
        player.waitFor("Afterglow")
        assertEquals(0, player.currentIndex.value)
    }

    /**
     * The unmerged tree is searched so descriptions on child nodes, such as the drag handles, are
     * found.
     */
    private fun nodesDescribedAs(id: Int) =
        compose.onAllNodesWithContentDescription(text(id), useUnmergedTree = true).fetchSemanticsNodes()

    @Test
    fun startedTrackIsCountedOnceAndLoggedAndCanBeAFavourite() = withPlayer { player ->
        val db = harness.database()
        val afterglow = song("Afterglow")
        val blue = song("Blue Hour")
        // The expected list below has the later song first, Blue Hour before Afterglow.
        fun events() = runBlocking { db.playEventDao().recent(10) }
        player.playFromAllSongs(afterglow.id)
        waitUntil("the play to be logged") { events().isNotEmpty() }
        player.playPause()
        player.waitPaused("Afterglow")
        // Resuming is the same start; the next song is a new one.
        player.playPause()
        player.next()
        player.waitFor("Blue Hour")
        waitUntil("the next song's play") { events().any { it.songId == blue.id } }
        player.playPause()
        player.waitPaused("Blue Hour")
        assertEquals(listOf(blue.id, afterglow.id), events().map { it.songId })
        // Play counts are keyed by URI, as the stat table's backup query returns them.
        assertEquals(
            mapOf(afterglow.uri to 1, blue.uri to 1),
            runBlocking { db.playStatDao().backupByUri() }.associate { it.uri to it.playCount },
        )

        // A freshly scanned song is not a favourite; toggling makes it one.
        assertFalse(player.isFavorite.value)
        player.toggleFavorite()
        waitUntil("the favourite") { player.isFavorite.value }
    }

    @Test
    fun sleepTimerPausesAtTheEndOfTheTrackOrAfterItsMinutes() = withPlayer(durationMs = 1_000) { player ->
        val blue = song("Blue Hour")
        player.setSleepTimer(PlaybackService.SLEEP_END_OF_TRACK)
        waitUntil("the timer") { player.sleepEndsAt.value != null }
        player.playAlbum(blue.albumId, blue.id)
        // The timer clears its end time when it fires; the non-null nowPlaying makes sure a song
        // was loaded first.
        waitUntil("the end of the track") { player.nowPlaying.value != null && player.sleepEndsAt.value == null }
        // Without the timer the album would have gone on to "Copper Sky".
        assertEquals("Blue Hour", player.nowPlaying.value?.title)
        assertFalse(player.isPlaying.value)

        player.setSleepTimer(15)
        waitUntil("the timer") { player.sleepEndsAt.value != null }
        // SLEEP_CANCEL must clear the pending 15-minute timer.
        player.setSleepTimer(PlaybackService.SLEEP_CANCEL)
        waitUntil("the cancel") { player.sleepEndsAt.value == null }

        // On repeat the song plays on until the timer's minutes are over.
        player.cycleRepeatMode()
        player.cycleRepeatMode()
        player.playPause()
        waitUntil("repeat one") { player.repeatMode.value == Player.REPEAT_MODE_ONE }
        player.setSleepTimer(5)
        waitUntil("the timer") { player.sleepEndsAt.value != null }
        // Advances the main looper's clock by five minutes at once. The looping 1 s song plays on
        // until the timer pauses it and clears its end time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        waitUntil("the timer's pause") { !player.isPlaying.value }
        assertNull(player.sleepEndsAt.value)
    }

    @Test
    fun queueAndPositionComeBackAfterTheServiceRestarts() = withPlayer { player ->
        val copper = song("Copper Sky")
        player.playAlbum(copper.albumId, copper.id)
        player.waitPlaying("Copper Sky")
        player.playPause()
        player.waitPaused("Copper Sky")
        player.seekTo(7_000)
        waitUntil("the seek") { player.position() == 7_000L }
        // Waits until both album songs are saved in the queue table, from which the recreated
        // service restores.
        waitUntil("the saved queue") { runBlocking { harness.database().queueDao().all() }.map { it.songId }.size == 2 }

        // tearDown closes the test's database handle and destroys the service; nowPlaying turning
        // null shows the app saw it go.
        harness.tearDown()
        waitUntil("the app to see the service go") { player.nowPlaying.value == null }
        harness.startPlaybackService()
        // A MediaController connects to the recreated service's session like an outside client, to
        // read the restored state directly.
        val future = MediaController.Builder(harness.app, PlaybackService.sessionToken.value!!).buildAsync()
        waitUntil("a controller") { future.isDone }
        val controller = future.get()
        waitUntil("the restored queue") { controller.mediaItemCount == 2 }
        assertEquals(copper.id.toString(), controller.currentMediaItem?.mediaId)
        assertEquals(1, controller.currentMediaItemIndex)
        // The restore keeps the paused position at 7 s and does not start playing.
        assertEquals(7_000L, controller.currentPosition)
        assertFalse(controller.isPlaying)
        controller.release()

        // The app's connection follows the new service: "Continue" resumes the restored queue.
        player.resumeQueue()
        waitUntil("the app to reconnect") { player.nowPlaying.value?.title == "Copper Sky" }
        assertEquals(listOf("Blue Hour", "Copper Sky"), player.titles())
    }

    @Test
    fun playbackErrorShowsTheSnackbar() = withPlayer { player ->
        val driftwood = song("Driftwood")
        // Deleting the file after the scan leaves its row in place, so playing it fails in the
        // player and the app shows its playback error.
        assertTrue(File(harness.folder, "Driftwood.wav").delete())
        player.playFromAllSongs(driftwood.id)
        waitUntil("the error snackbar") {
            compose.onAllNodesWithText(text(R.string.playback_error)).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
