package bar.vibs.app.ui.library

import androidx.lifecycle.ViewModel
import bar.vibs.app.data.mediastore.LibraryWatcher
import bar.vibs.app.data.repo.LibraryRepository
import bar.vibs.app.data.repo.ScanState
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject

/** The scan state for the banner, rescans on request, and the media-store watcher while it lives. */
@HiltViewModel
class LibraryScanViewModel @Inject constructor(
    private val repository: LibraryRepository,
    private val watcher: LibraryWatcher,
) : ViewModel() {
    val scanState: StateFlow<ScanState> = repository.scanState

    init {
        watcher.start()
    }

    fun rescan() = repository.rescan()

    override fun onCleared() {
        watcher.stop()
    }
}
