package bar.vibs.app.data.repo

import bar.vibs.app.data.db.VibsDatabase
import bar.vibs.app.data.db.replaceLibrary
import bar.vibs.app.data.mediastore.MediaStoreScanner
import bar.vibs.app.data.prefs.UserPrefsStore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Scans the device's audio into the database. A scan replaces the library through
 * [replaceLibrary], so play stats, favourites, playlists and the saved queue survive it.
 */
@Singleton
class LibraryRepository @Inject constructor(
    private val db: VibsDatabase,
    private val scanner: MediaStoreScanner,
    private val prefsStore: UserPrefsStore,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val lock = Mutex()
    private var rescanJob: Job? = null

    private val _scanState = MutableStateFlow<ScanState>(ScanState.Idle)
    val scanState: StateFlow<ScanState> = _scanState.asStateFlow()

    /**
     * Scans now, honouring the minimum song duration of the prefs; a second call waits for the
     * running one. Without the audio permission nothing changes and the state goes back to Idle.
     */
    suspend fun scan() = lock.withLock {
        withContext(Dispatchers.IO) {
            _scanState.value = ScanState.Scanning(0)
            val minDurationMs = prefsStore.prefs.first().minDurationSec * 1000L
            val scanned =
                try {
                    scanner.scan(minDurationMs) { _scanState.value = ScanState.Scanning(it) }
                } catch (e: SecurityException) {
                    null
                }
            if (scanned == null) {
                _scanState.value = ScanState.Idle
            } else {
                db.replaceLibrary(scanned.songs, scanned.albums, scanned.artists, scanned.folders, scanned.genres)
                _scanState.value = ScanState.Done(scanned.songs.size)
            }
        }
    }

    /** Starts a scan in the background unless one started this way is still running. */
    @Synchronized
    fun rescan() {
        if (rescanJob?.isActive == true) return
        rescanJob = scope.launch { scan() }
    }
}
