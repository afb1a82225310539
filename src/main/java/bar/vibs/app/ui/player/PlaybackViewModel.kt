/*
 * Exposes the player connection's state flows to the UI as they are. It also derives two things
 * from nowPlaying: the current song's favourite flag and its album colours. Speed prefs are
 * mirrored, and every playback action of the screens is forwarded. Actions that build a queue (all
 * songs, album, artist, genre, folder, playlist, a Uri) go through PlaybackRepository, each in its
 * own viewModelScope coroutine. Transport and queue controls call PlayerConnection directly.
 * Writes for favourites, speed and saved playlists go to the DAO, the prefs store or the playlist
 * repository. The UI sees them only when those sources re-emit through the flows here, never from
 * local state.
 */
package bar.vibs.app.ui.player

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.PlaybackException
import bar.vibs.app.data.db.PlayStatDao
import bar.vibs.app.data.prefs.UserPrefsStore
import bar.vibs.app.data.repo.PlaybackRepository
import bar.vibs.app.data.repo.PlaylistRepository
import bar.vibs.app.domain.model.Song
import bar.vibs.app.playback.PlayerConnection
import bar.vibs.app.ui.theme.Chroma
import bar.vibs.app.ui.theme.ChromaEngine
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The player as the UI sees it: the connection's state, the favourite and Chroma of the current
 * song, the speed prefs, and every playback action of the screens.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class PlaybackViewModel @Inject constructor(
    private val playbackRepository: PlaybackRepository,
    private val connection: PlayerConnection,
    private val playStatDao: PlayStatDao,
    private val chromaEngine: ChromaEngine,
    private val playlistRepository: PlaylistRepository,
    private val prefsStore: UserPrefsStore,
) : ViewModel() {
    val nowPlaying: StateFlow<PlayerConnection.NowPlaying?> = connection.nowPlaying
    val isPlaying: StateFlow<Boolean> = connection.isPlaying
    val shuffleEnabled: StateFlow<Boolean> = connection.shuffleEnabled
    val repeatMode: StateFlow<Int> = connection.repeatMode
    val durationMs: StateFlow<Long> = connection.durationMs
    val queue: StateFlow<List<PlayerConnection.QueueEntry>> = connection.queue
    val currentIndex: StateFlow<Int> = connection.currentIndex
    val sleepEndsAt: StateFlow<Long?> = connection.sleepEndsAt
    /**
     * Typed as a plain Flow, so unlike the StateFlows above it has no current value to read;
     * screens can only collect it.
     */
    val playbackError: Flow<PlaybackException> = connection.playbackErrors

    /** Polled twice a second while collected. */
    val positionMs: Flow<Long> = flow {
        // Never ends by itself; it stops only when the collecting coroutine is cancelled, at emit
        // or delay. The position is pulled from the connection on each tick, so a shown value can
        // lag the player by up to 500 ms.
        while (true) {
            emit(connection.currentPositionMs)
            delay(500)
        }
    }

    /**
     * distinctUntilChanged keeps play/pause and other nowPlaying changes from restarting the DAO
     * query, and flatMapLatest drops the old song's query when the id changes. A null, zero or
     * negative id gives false with no query. Eagerly starts collecting at construction, so
     * toggleFavorite can read .value at once.
     */
    val isFavorite: StateFlow<Boolean> =
        nowPlaying.map { it?.songId }.distinctUntilChanged()
            .flatMapLatest { id -> if (id == null || id <= 0) flowOf(false) else playStatDao.isFavorite(id) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** The current album's colours, null when there is no album art. */
    val chroma: StateFlow<Chroma?> =
        nowPlaying.map { it?.albumId }.distinctUntilChanged()
            .mapLatest { albumId -> albumId?.let { chromaEngine.chromaFor(it) } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Both start at 1f and true until the prefs store's first emission. Eagerly collects from
     * construction rather than from the first subscriber.
     */
    val playbackSpeed: StateFlow<Float> =
        prefsStore.prefs.map { it.playbackSpeed }.stateIn(viewModelScope, SharingStarted.Eagerly, 1f)
    val pitchCorrection: StateFlow<Boolean> =
        prefsStore.prefs.map { it.pitchCorrection }.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /**
     * Runs once when the ViewModel is constructed, before any action below can reach the
     * connection.
     */
    init {
        connection.connect()
    }

    /**
     * Each repository call runs in its own viewModelScope coroutine and is cancelled if the
     * ViewModel is cleared. Callers get Unit back, not a Job.
     */
    fun shuffleAll() = launch { playbackRepository.shuffleAll() }

    fun playFromAllSongs(songId: Long) = launch { playbackRepository.playFromAllSongs(songId) }

    fun playAlbum(albumId: Long, songId: Long) = launch { playbackRepository.playAlbum(albumId, songId) }

    fun playArtist(artistId: Long, songId: Long) = launch { playbackRepository.playArtist(artistId, songId) }

    fun playGenre(genreId: Long, songId: Long) = launch { playbackRepository.playGenre(genreId, songId) }

    fun playFolder(folderId: Long, songId: Long) = launch { playbackRepository.playFolder(folderId, songId) }

    /** Plays the playlist from the song at [index]. */
    fun playPlaylist(playlistId: Long, index: Int) =
        launch { playbackRepository.playSongs(playlistRepository.songsOnce(playlistId), index) }

    /**
     * Called directly rather than in a coroutine, so this repository call does not suspend.
     */
    fun addToQueue(songs: List<Song>) = playbackRepository.addToQueue(songs)

    /** The "Continue" launch command: the saved queue, played. */
    fun resumeQueue() = connection.play()

    /** Plays [uri] from another app; [onUnsupported] when the player can't decode it. */
    fun playUri(uri: Uri, onUnsupported: () -> Unit) = launch {
        // onUnsupported is called from inside the coroutine, after playUri has returned false, on
        // viewModelScope's main dispatcher.
        if (!playbackRepository.playUri(uri)) onUnsupported()
    }

    /**
     * These transport and queue controls call the connection synchronously, with no coroutine.
     */
    fun playPause() = connection.playPause()

    fun next() = connection.next()

    fun previous() = connection.previous()

    fun seekTo(ms: Long) = connection.seekTo(ms)

    fun toggleShuffle() = connection.toggleShuffle()

    fun cycleRepeatMode() = connection.cycleRepeatMode()

    fun playQueueItem(index: Int) = connection.playQueueItem(index)

    fun moveQueueItem(from: Int, to: Int) = connection.moveQueueItem(from, to)

    fun clearQueue() = connection.clearQueue()

    fun saveQueueAsPlaylist(name: String) = launch {
        // Reads queue.value inside the coroutine and drops ids of zero or below. For example, ids
        // [5, -1, 7] save as [5, 7], and a queue of only such entries creates a playlist with an
        // empty list.
        playlistRepository.create(name, queue.value.map { it.songId }.filter { it > 0 })
    }

    fun toggleFavorite() {
        // Returns without writing when nothing is playing or the id is zero or negative, the same
        // ids isFavorite reports false for.
        val songId = nowPlaying.value?.songId?.takeIf { it > 0 } ?: return
        // The new flag is the inverse of isFavorite's current value, taken before the coroutine
        // starts. The heart changes only once the DAO flow re-emits.
        val favorite = !isFavorite.value
        launch { playStatDao.setFavorite(songId, favorite) }
    }

    /** Minutes, or -2 for the end of the track, or -1 to cancel. */
    fun setSleepTimer(minutes: Int) = connection.setSleepTimer(minutes)

    /** Kept in the prefs; the service applies them. */
    fun setSpeed(speed: Float, pitchCorrection: Boolean) = launch {
        // Speed and pitch are always written together in one update. playbackSpeed and
        // pitchCorrection above then pick up the change from the prefs flow.
        prefsStore.update { it.copy(playbackSpeed = speed, pitchCorrection = pitchCorrection) }
    }

    /**
     * Returns Unit, so none of the public actions built on it exposes a Job to cancel or join.
     */
    private fun launch(block: suspend () -> Unit) {
        viewModelScope.launch { block() }
    }
}
