/*
 * Reaches LocalMusicClient through the AI screen's view model and drives it against the library
 * the harness scans and the running player. The musicClientProvider extension reads AiViewModel's
 * private provider field by reflection, and data() unwraps a MusicResult.Success or fails the test
 * with the result's message. The test pages and searches the library, plays, pauses, resumes,
 * queues and skips, then records history, a like and a save. Each state change is awaited with
 * waitUntil because the player updates asynchronously.
 */
package bar.vibs.app.musicclient

import androidx.test.core.app.ActivityScenario
import bar.vibs.app.MainActivity
import bar.vibs.app.testing.AppHarness
import bar.vibs.app.testing.viewModel
import bar.vibs.app.testing.waitUntil
import bar.vibs.app.ui.ai.AiViewModel
import bar.vibs.app.ui.player.PlaybackViewModel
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

/** The MusicClientProvider the app's AI screen holds (its view model keeps it private). */
internal fun ActivityScenario<MainActivity>.musicClientProvider(): MusicClientProvider =
    AiViewModel::class.java.getDeclaredField("provider").apply { isAccessible = true }
        .get(viewModel<AiViewModel>()) as MusicClientProvider

/**
 * Fails with failureMessage, or an empty message when there is none, before the cast, so any
 * result other than Success stops the test here.
 */
internal fun <T> MusicResult<T>.data(): T {
    assertTrue(failureMessage() ?: "", this is MusicResult.Success)
    return (this as MusicResult.Success).data
}

/** Offline: LocalMusicClient over the scanned library, the database and the running player. */
@RunWith(RobolectricTestRunner::class)
class LocalMusicClientTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var harness: AppHarness

    @Before
    fun setUp() {
        harness = AppHarness(tmp.newFolder("Music"))
        harness.writeSongs()
        harness.setUp()
    }

    @After
    fun tearDown() = harness.tearDown()

    @Test
    fun browsesPlaysAndRecordsThroughTheDeviceLibraryAndPlayer() {
        // Four songs are scanned before launch, so the client has a library to browse.
        assertEquals(4, harness.scanLibrary())
        harness.launch().use { scenario ->
            val client = scenario.musicClientProvider().client
            assertEquals("local", client.backendName)
            // Each call asks the client afresh, so polling in waitUntil sees each new state.
            fun state() = runBlocking { client.currentState() }.data()

            // Offset 1 with limit 2 takes the second and third titles in order, Blue Hour and
            // Copper Sky, while total still counts all 4 songs.
            val page = runBlocking { client.library(limit = 2, offset = 1) }.data()
            assertEquals(listOf("Blue Hour", "Copper Sky"), page.tracks.map { it.title })
            assertEquals(4, page.total)
            // Neither matched title contains the query, so the search looks beyond track titles.
            assertEquals(listOf("Afterglow", "Driftwood"), runBlocking { client.search("lanterns") }.data().results.map { it.title })

            // Title-to-id map used to check the queue order below.
            val ids = runBlocking { client.library() }.data().tracks.associate { it.title to it.internalId }
            // Under Robolectric a song can play through between two looks: repeating the current
            // song keeps each state in view.
            repeat(2) { scenario.viewModel<PlaybackViewModel>().cycleRepeatMode() }
            // Two cycles of the view model's repeat mode reach "one", as seen through the client's
            // state.
            waitUntil("repeat one") { state().playbackState.repeatMode == "one" }
            // Commands answer with the state they leave, not the one before them.
            assertEquals("Blue Hour", runBlocking { client.play(PlaybackCommand.Query("mira vale")) }.data().track?.title)
            waitUntil("Blue Hour playing") { state().let { it.track?.title == "Blue Hour" && it.playbackState.status == PlaybackStatus.PLAYING } }
            runBlocking { client.pause() }
            waitUntil("paused") { state().playbackState.status == PlaybackStatus.PAUSED }
            runBlocking { client.resume() }
            waitUntil("playing again") { state().playbackState.status == PlaybackStatus.PLAYING }
            // data() here only checks the call succeeded; the queue grows asynchronously.
            runBlocking { client.queueAdd(query = "harbour") }.data()
            waitUntil("the queue grows") { runBlocking { client.queue() }.data().items.size == 4 }
            val queue = runBlocking { client.queue() }.data()
            // The added tracks follow the current queue, giving Blue Hour, Copper Sky, Afterglow,
            // Driftwood.
            assertEquals(listOf("Blue Hour", "Copper Sky", "Afterglow", "Driftwood").map { ids[it] }, queue.items.map { it.trackId })
            // Next moves to the second queue item, and the reply already shows it.
            assertEquals("Copper Sky", runBlocking { client.next() }.data().track?.title)
            // internalId is a string; the DAO calls below convert it to Long.
            val songId = state().track!!.internalId
            val db = harness.database()
            runBlocking {
                // A STARTED report records a history event, the newest one being for the current
                // song.
                client.reportPlayback(DevicePlaybackStatus.STARTED).data()
                assertEquals(songId, client.history(limit = 1).data().events.single().trackId)
                client.likeCurrent().data()
                assertTrue(db.playStatDao().isFavorite(songId.toLong()).first())
                client.saveCurrent().data()
                // saveCurrent puts the song in a playlist named Saved; the non-null assertion
                // fails if no such playlist was created.
                val saved = db.playlistDao().playlistByName("Saved")!!
                assertEquals(listOf(songId.toLong()), db.playlistDao().songsInOnce(saved.id).map { it.id })
                // An unknown track id gives a Failure carrying the TRACK_NOT_FOUND code.
                assertEquals("TRACK_NOT_FOUND", (client.play(PlaybackCommand.TrackId("x")) as MusicResult.Failure).code)
                // The local backend answers createRequest with Unavailable instead of a failure.
                assertTrue(client.createRequest() is MusicResult.Unavailable)
            }
        }
    }
}
