package bar.vibs.app.testing

import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import bar.vibs.app.MainActivity
import bar.vibs.app.data.db.VibsDatabase
import bar.vibs.app.data.repo.ScanState
import bar.vibs.app.playback.PlaybackService
import bar.vibs.app.ui.library.LibraryScanViewModel
import bar.vibs.stubs.mediastore.FakeMediaStoreProvider
import bar.vibs.stubs.mediastore.TaggedWav
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** One short tagged song of the default library. */
data class TestSong(val title: String, val artist: String, val album: String, val genre: String, val track: Int)

/** The default library: two albums by two artists, a few seconds each. */
val DEFAULT_SONGS = listOf(
    TestSong("Blue Hour", "Mira Vale", "Night Lines", "Ambient", 1),
    TestSong("Copper Sky", "Mira Vale", "Night Lines", "Ambient", 2),
    TestSong("Driftwood", "The Lanterns", "Harbour", "Folk", 1),
    TestSong("Afterglow", "The Lanterns", "Harbour", "Folk", 2),
)

/**
 * The app as Android runs it inside Robolectric: [folder] of audio files served by the media-store stand-in,
 * the audio permission granted, PlaybackService running for the MediaController, and MainActivity launched
 * from an intent. Call [setUp] once per test after Robolectric made the application (VibsApplication),
 * and [tearDown] at its end.
 */
class AppHarness(val folder: File) {
    val app: Application = ApplicationProvider.getApplicationContext()
    private var service: ServiceController<PlaybackService>? = null
    private var db: VibsDatabase? = null

    /** Titles of the songs written by [writeSongs]. */
    val titles = mutableListOf<String>()

    /** Writes [songs] as WAV files into [folder] (named after their titles), returns the files. */
    fun writeSongs(songs: List<TestSong> = DEFAULT_SONGS, durationMs: Long = 20_000): List<File> = songs.map {
        titles += it.title
        File(folder, "${it.title}.wav").also { f -> TaggedWav.write(f, it.title, it.artist, it.album, it.genre, it.track, durationMs = durationMs) }
    }

    /**
     * Registers the media-store stand-in over [folder], grants the audio permission and starts PlaybackService.
     * PlayerConnection only asks Android to start the service, which Robolectric does not do by itself; the
     * service restores the saved queue when it is created, so a test that seeds one starts it afterwards.
     */
    fun setUp(grantAudio: Boolean = true, startService: Boolean = true) {
        FakeMediaStoreProvider.register(folder)
        if (grantAudio) shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        if (startService) startPlaybackService()
    }

    fun startPlaybackService() {
        service = Robolectric.buildService(PlaybackService::class.java).create()
    }

    fun tearDown() {
        db?.close()
        service?.destroy()
    }

    fun launch(intent: Intent = launcherIntent()): ActivityScenario<MainActivity> = ActivityScenario.launch(intent)

    /** Launches from the launcher and waits until the scan has put the library into Room. */
    fun scanLibrary(): Int {
        var count = -1
        launch().use { scenario ->
            waitUntil("the library scan") {
                val state = scenario.viewModel<LibraryScanViewModel>().scanState.value
                (state as? ScanState.Done)?.songCount?.also { count = it } != null
            }
        }
        return count
    }

    /** The app's database file, opened a second time for what a test reads or seeds directly. */
    fun database(): VibsDatabase = db ?: Room.databaseBuilder(app, VibsDatabase::class.java, "vibs.db")
        .allowMainThreadQueries().build().also { db = it }

    /**
     * Titles of the songs the player has started, first to last, from the service's play log: the player runs
     * ahead of Robolectric's clock and may be past a short song before a test looks at what is playing.
     */
    fun startedTitles(): List<String> = runBlocking {
        val titles = database().songBrowseDao().allSongsOnce().associate { it.id to it.title }
        database().playEventDao().recent(100).reversed().mapNotNull { titles[it.songId] }
    }

    fun launcherIntent(): Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /** What a launcher shortcut of res/xml/shortcuts.xml sends. */
    fun shortcutIntent(action: String): Intent = Intent(action).setClass(app, MainActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    /** What another app sends to open an audio file. */
    fun viewIntent(uri: Uri, type: String = "audio/wav"): Intent = Intent(Intent.ACTION_VIEW)
        .setDataAndType(uri, type).setClass(app, MainActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
}

/** The activity's instance of [T], the one hiltViewModel() returns inside RootScaffold. */
inline fun <reified T : ViewModel> ActivityScenario<MainActivity>.viewModel(): T {
    var vm: T? = null
    onActivity { vm = ViewModelProvider(it)[T::class.java] }
    return vm!!
}

/**
 * Runs the main looper (advancing the fake clock) while background work (Room, the scan, ExoPlayer's
 * thread) goes on in real time, until [condition] holds; fails after [timeoutMs] of real time.
 */
fun waitUntil(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    val main = shadowOf(Looper.getMainLooper())
    while (true) {
        main.idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        main.idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }
}
