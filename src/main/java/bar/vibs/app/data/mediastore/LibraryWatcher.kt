package bar.vibs.app.data.mediastore

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import bar.vibs.app.data.repo.LibraryRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Rescans the library when the media store's audio changes. Changes come in bursts (one per file
 * while files are copied), so the rescan waits until none came for [DebounceMs].
 */
@Singleton
class LibraryWatcher @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repository: LibraryRepository,
) {
    private val handler = Handler(Looper.getMainLooper())
    private val rescan = Runnable { repository.rescan() }
    private var registered = false

    private val observer =
        object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                handler.removeCallbacks(rescan)
                handler.postDelayed(rescan, DebounceMs)
            }
        }

    /** Idempotent; call [stop] to unregister. */
    fun start() {
        if (registered) return
        context.contentResolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer)
        registered = true
    }

    fun stop() {
        if (!registered) return
        context.contentResolver.unregisterContentObserver(observer)
        handler.removeCallbacks(rescan)
        registered = false
    }

    companion object {
        const val DebounceMs = 1_500L
    }
}
