/*
 * connect takes the session token from PlaybackService, starting the service and waiting for the
 * token if none is published. It then builds a MediaController asynchronously and, once it is
 * built, runs the queued commands in order. Every public command goes through withController,
 * which moves the work to the main thread and runs it at once or queues it and calls connect. sync
 * copies the controller's state into the flows after each batch of player events and after each
 * direct command. A disconnect clears the controller and the queue-related flows, so the next
 * command reconnects.
 */
package bar.vibs.app.playback

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import bar.vibs.app.domain.model.Song
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The app's one connection to [PlaybackService]: a MediaController on the service's session,
 * built when first needed, whose state is mirrored in flows. Commands given before it is
 * connected run once it is. Everything runs on the main thread.
 */
@Singleton
class PlayerConnection @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * albumId is null when the item carries no positive album id, as with uri items.
     */
    data class NowPlaying(
        val songId: Long,
        val title: String,
        val artist: String,
        val album: String,
        val albumId: Long?,
        val artworkUri: String?,
    )

    data class QueueEntry(
        val songId: Long,
        val title: String,
        val artist: String,
        val artworkUri: String?,
    )

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Used by withController to move calls made on other threads onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var controller: MediaController? = null
    /**
     * Stops a second connect from building another controller while one is being built.
     */
    private var connecting = false
    /**
     * Commands waiting for a controller, run in the order they were given.
     */
    private val pending = ArrayDeque<(MediaController) -> Unit>()

    private val _nowPlaying = MutableStateFlow<NowPlaying?>(null)
    val nowPlaying: StateFlow<NowPlaying?> = _nowPlaying.asStateFlow()
    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()
    private val _durationMs = MutableStateFlow(0L)
    val durationMs: StateFlow<Long> = _durationMs.asStateFlow()
    private val _queue = MutableStateFlow<List<QueueEntry>>(emptyList())
    val queue: StateFlow<List<QueueEntry>> = _queue.asStateFlow()
    private val _currentIndex = MutableStateFlow(-1)
    val currentIndex: StateFlow<Int> = _currentIndex.asStateFlow()
    private val _repeatMode = MutableStateFlow(Player.REPEAT_MODE_OFF)
    val repeatMode: StateFlow<Int> = _repeatMode.asStateFlow()
    private val _shuffleEnabled = MutableStateFlow(false)
    val shuffleEnabled: StateFlow<Boolean> = _shuffleEnabled.asStateFlow()
    /**
     * tryEmit drops errors when eight are already waiting for slow collectors, instead of blocking
     * the player listener.
     */
    private val _playbackErrors = MutableSharedFlow<PlaybackException>(extraBufferCapacity = 8)
    val playbackErrors: SharedFlow<PlaybackException> = _playbackErrors.asSharedFlow()
    /**
     * Read straight from the service's companion flow, so it needs no controller.
     */
    val sleepEndsAt: StateFlow<Long?> get() = PlaybackService.sleepEndsAt

    /** The position in the current item; read on the main thread. */
    val currentPositionMs: Long
        get() = controller?.currentPosition ?: 0L

    private val listener = object : Player.Listener {
        // onEvents is delivered once per batch of changes, so all flows update together instead of
        // once per event.
        override fun onEvents(player: Player, events: Player.Events) = sync(player)

        override fun onPlayerError(error: PlaybackException) {
            _playbackErrors.tryEmit(error)
        }
    }

    /** Starts the service if it is not running and connects to its session. */
    fun connect() {
        if (controller != null || connecting) return
        connecting = true
        scope.launch {
            // A published token means the service is already running. Otherwise the service is
            // started and this waits for the first non-null token it publishes.
            val token = PlaybackService.sessionToken.value ?: run {
                context.startService(Intent(context, PlaybackService::class.java))
                PlaybackService.sessionToken.filterNotNull().first()
            }
            val future = MediaController.Builder(context, token)
                .setListener(object : MediaController.Listener {
                    override fun onDisconnected(controller: MediaController) = disconnected()
                })
                .buildAsync()
            future.addListener({
                // Cleared before the result is read, so a failed build lets a later command call
                // connect again. Commands already queued stay there until that attempt succeeds.
                connecting = false
                val c = runCatching { future.get() }.getOrNull() ?: return@addListener
                controller = c
                c.addListener(listener)
                sync(c)
                // The queue is drained in order. A command that queues another while running is
                // drained in the same loop.
                while (pending.isNotEmpty()) pending.removeFirst()(c)
                // Synced again after the queued commands so the flows reflect what they changed.
                sync(c)
            }, ContextCompat.getMainExecutor(context))
        }
    }

    /**
     * Duration, repeat and shuffle keep their last values. Only the now-playing and queue flows
     * are cleared.
     */
    private fun disconnected() {
        controller = null
        _nowPlaying.value = null
        _isPlaying.value = false
        _queue.value = emptyList()
        _currentIndex.value = -1
    }

    private fun withController(action: (MediaController) -> Unit) {
        // Controller calls and the pending queue are only touched on the main thread. Calls from
        // elsewhere are posted there and rerun.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { withController(action) }
            return
        }
        val c = controller
        if (c != null) {
            action(c)
            // Syncs right after the command so the flows change at once instead of waiting for the
            // controller's events.
            sync(c)
        } else {
            pending.addLast(action)
            connect()
        }
    }

    private fun sync(player: Player) {
        _nowPlaying.value = player.currentMediaItem?.toNowPlaying()
        _isPlaying.value = player.isPlaying
        // Before the item is prepared the duration is TIME_UNSET, so the metadata duration is
        // used, and 0 when that is missing too.
        _durationMs.value = player.duration.takeIf { it != C.TIME_UNSET }?.coerceAtLeast(0L)
            ?: player.currentMediaItem?.mediaMetadata?.durationMs ?: 0L
        _queue.value = (0 until player.mediaItemCount).map { player.getMediaItemAt(it).toQueueEntry() }
        _currentIndex.value = player.currentMediaItemIndex
        _repeatMode.value = player.repeatMode
        _shuffleEnabled.value = player.shuffleModeEnabled
    }

    /**
     * handlePlayButtonAction also prepares an idle player and seeks back to the start of an ended
     * one before playing.
     */
    fun play() = withController { Util.handlePlayButtonAction(it) }

    fun playPause() = withController { Util.handlePlayPauseButtonAction(it) }

    fun next() = withController { it.seekToNext() }

    fun previous() = withController { it.seekToPrevious() }

    fun seekTo(positionMs: Long) = withController { it.seekTo(positionMs) }

    /** Replaces the queue with [songs] and plays from [startIndex]. */
    fun setQueue(songs: List<Song>, startIndex: Int) = withController {
        // Each song starts from 0, ignoring any saved position. The service's item-transition
        // handling can still seek long audio to its remembered place.
        it.setMediaItems(songs.map { s -> s.toMediaItem() }, startIndex, 0L)
        it.prepare()
        it.play()
    }

    /** Appends [songs] to the queue; an empty player is prepared with them, paused. */
    fun addToQueue(songs: List<Song>) = withController {
        val wasEmpty = it.mediaItemCount == 0
        it.addMediaItems(songs.map { s -> s.toMediaItem() })
        // An empty player must be prepared to load the new items. A player that already has items
        // keeps its current play or pause state.
        if (wasEmpty) it.prepare()
    }

    /** Plays an audio uri that is not in the library, alone. */
    fun playUri(uri: Uri) = withController {
        it.setMediaItem(uriMediaItem(uri))
        it.prepare()
        it.play()
    }

    fun playQueueItem(index: Int) = withController {
        it.seekTo(index, 0L)
        Util.handlePlayButtonAction(it)
    }

    fun moveQueueItem(from: Int, to: Int) = withController { it.moveMediaItem(from, to) }

    fun clearQueue() = withController { it.clearMediaItems() }

    fun toggleShuffle() = withController { it.shuffleModeEnabled = !it.shuffleModeEnabled }

    /** Off → all → one → off. */
    fun cycleRepeatMode() = withController {
        it.repeatMode = when (it.repeatMode) {
            Player.REPEAT_MODE_OFF -> Player.REPEAT_MODE_ALL
            Player.REPEAT_MODE_ALL -> Player.REPEAT_MODE_ONE
            else -> Player.REPEAT_MODE_OFF
        }
    }

    /** [minutes] > 0, [PlaybackService.SLEEP_END_OF_TRACK] or [PlaybackService.SLEEP_CANCEL]. */
    fun setSleepTimer(minutes: Int) = withController {
        // The session accepts this command only because the service's onConnect adds it to the
        // available commands.
        it.sendCustomCommand(
            SessionCommand(PlaybackService.ACTION_SLEEP_TIMER, Bundle.EMPTY),
            Bundle().apply { putInt(PlaybackService.EXTRA_MINUTES, minutes) },
        )
    }

    private fun MediaItem.toNowPlaying(): NowPlaying =
        NowPlaying(
            songId = mediaId.toLongOrNull() ?: -1L,
            title = mediaMetadata.title?.toString().orEmpty(),
            artist = mediaMetadata.artist?.toString().orEmpty(),
            album = mediaMetadata.albumTitle?.toString().orEmpty(),
            albumId = mediaMetadata.extras?.getLong(EXTRA_ALBUM_ID)?.takeIf { it > 0 },
            artworkUri = mediaMetadata.artworkUri?.toString(),
        )

    private fun MediaItem.toQueueEntry(): QueueEntry =
        QueueEntry(
            songId = mediaId.toLongOrNull() ?: -1L,
            title = mediaMetadata.title?.toString().orEmpty(),
            artist = mediaMetadata.artist?.toString().orEmpty(),
            artworkUri = mediaMetadata.artworkUri?.toString(),
        )
}
