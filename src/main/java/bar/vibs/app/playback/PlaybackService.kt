/*
 * Builds an ExoPlayer and a media session in onCreate and publishes the session token and other
 * state through companion-object flows that PlayerConnection reads. The player listener reacts to
 * playback changes. It counts plays, saves the resume point, queue and long-audio positions, and
 * reapplies ReplayGain and the equalizer. Database writes go to a single-threaded IO scope that is
 * never cancelled. Player work runs on a main-thread scope that onDestroy cancels. The prefs flow
 * feeds applyPrefs, whose stored copy the other methods consult. The saved queue is restored at
 * start unless a controller has already put items in the player.
 */
package bar.vibs.app.playback

import android.app.PendingIntent
import android.content.Intent
import android.media.audiofx.Equalizer
import android.os.Bundle
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import androidx.media3.session.SessionToken
import bar.vibs.app.MainActivity
import bar.vibs.app.data.audio.ReplayGainResolver
import bar.vibs.app.data.db.LongPositionDao
import bar.vibs.app.data.db.LongPositionEntity
import bar.vibs.app.data.db.PlayEventDao
import bar.vibs.app.data.db.PlayEventEntity
import bar.vibs.app.data.db.PlayStatDao
import bar.vibs.app.data.db.QueueDao
import bar.vibs.app.data.db.QueueItemEntity
import bar.vibs.app.data.db.SongBrowseDao
import bar.vibs.app.data.prefs.ReplayGainMode
import bar.vibs.app.data.prefs.UserPrefs
import bar.vibs.app.data.prefs.UserPrefsStore
import bar.vibs.app.data.repo.toDomain
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The player: an ExoPlayer behind a media session. It keeps the queue and the resume point
 * across restarts, counts each started track once, remembers where long audio was left, and
 * applies the playback prefs (speed, pitch, ReplayGain, skip silence, equalizer) and the sleep timer.
 */
@AndroidEntryPoint
class PlaybackService : Hilt_PlaybackService() {
    /**
     * Set by the base class's injection, which runs inside super.onCreate, so these fields cannot
     * be used before that call.
     */
    @Inject lateinit var playStatDao: PlayStatDao
    @Inject lateinit var queueDao: QueueDao
    @Inject lateinit var prefsStore: UserPrefsStore
    @Inject lateinit var replayGainResolver: ReplayGainResolver
    @Inject lateinit var longPositionDao: LongPositionDao
    @Inject lateinit var songBrowseDao: SongBrowseDao
    @Inject lateinit var playEventDao: PlayEventDao

    /**
     * Player calls must stay on the main thread where the ExoPlayer is built. Main.immediate runs
     * launched work at once when it is already there. onDestroy cancels this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** Database writes run one at a time, in order, and outlive the service (onDestroy saves). */
    private val writes = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    private lateinit var player: ExoPlayer
    private lateinit var session: MediaSession
    /**
     * A separate SharedPreferences file holding the current song id, queue index and position. Its
     * apply calls update memory at once, so a read right after a save sees the new values.
     */
    private val resumePoint by lazy { getSharedPreferences("playback", MODE_PRIVATE) }
    /**
     * The prefs last passed to applyPrefs, starting at defaults. applyPrefs compares the new prefs
     * against it to decide whether ReplayGain or the equalizer must be redone.
     */
    private var prefs = UserPrefs()
    /**
     * Bound to one audio session. It is released and rebuilt when the session id changes, and
     * released in onDestroy.
     */
    private var equalizer: Equalizer? = null
    private var sleepJob: Job? = null

    /** Whether the start of the current item has been counted; reset on every item transition. */
    private var counted = false

    override fun onCreate() {
        // The injection of the @Inject fields happens inside this call, so it must come before
        // anything below touches a DAO or the prefs store.
        super.onCreate()
        // The true flag lets ExoPlayer manage audio focus itself. Becoming noisy pauses playback
        // when the audio output is unplugged.
        player = ExoPlayer.Builder(this)
            .setAudioAttributes(
                AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build(),
                true,
            )
            .setHandleAudioBecomingNoisy(true)
            .build()
        player.addListener(listener)
        session = MediaSession.Builder(this, player)
            .setCallback(callback)
            .setSessionActivity(
                PendingIntent.getActivity(
                    this, 0, Intent(this, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE,
                ),
            )
            .build()
        // PlayerConnection waits on this token to build its controller, so the session must exist
        // before it is published.
        currentToken.value = session.token
        // The first prefs value sets speed, pitch and skip silence. ReplayGain and the equalizer
        // are reapplied only if that value differs from the defaults held in prefs.
        scope.launch { prefsStore.prefs.collect { applyPrefs(it) } }
        // Runs alongside the prefs collector. restoreQueue itself gives way if a controller fills
        // the player first.
        scope.launch { restoreQueue() }
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession = session

    override fun onDestroy() {
        // Both saves run before the player is released, while it still reports its item and
        // position. The writes scope is not cancelled, so the long-position write still runs after
        // the service is gone.
        saveResumePoint()
        saveLongPosition(player.currentMediaItem, player.currentPosition)
        // Clearing the token makes PlayerConnection's next connect start the service again instead
        // of using a released session.
        currentToken.value = null
        currentAudioSession.value = 0
        sleepEnd.value = null
        scope.cancel()
        equalizer?.release()
        session.release()
        player.release()
        super.onDestroy()
    }

    private val listener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            counted = false
            // When playback runs straight into the next item, isPlaying does not change, so
            // onIsPlayingChanged does not fire. The new item is counted here instead.
            if (player.isPlaying) countStart()
            applyReplayGain()
            // Runs after ReplayGain so that a remembered position is sought for the item that is
            // now current.
            resumeLongAudio(mediaItem)
            saveResumePoint()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                countStart()
            } else {
                // Every pause or stop saves the resume point and the long-audio position, so a
                // later kill of the process loses at most the time since then.
                saveResumePoint()
                saveLongPosition(player.currentMediaItem, player.currentPosition)
            }
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            // Only edits to the item list rewrite the saved queue. Other timeline changes, such as
            // a source reporting its duration, leave it as is.
            if (reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED) saveQueue()
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int,
        ) {
            val old = oldPosition.mediaItem ?: return
            // A long item that played to its end starts from the top next time; one left midway
            // (skipped or changed) keeps its place.
            if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                val id = old.mediaId.toLongOrNull()
                if (id != null && isLong(old)) writes.launch { longPositionDao.clear(id) }
            } else if (oldPosition.mediaItemIndex != newPosition.mediaItemIndex) {
                // The old position comes from oldPosition because the player has already moved to
                // the new item. A seek within the same item saves nothing here.
                saveLongPosition(old, oldPosition.positionMs)
            }
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            // This reason means pauseAtEndOfMediaItems stopped playback at an item's end, so an
            // end-of-track sleep timer has done its job and is cleared.
            if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM) setSleepTimer(SLEEP_CANCEL)
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // The last track of the queue ends instead of pausing at its end.
            if (playbackState == Player.STATE_ENDED && player.pauseAtEndOfMediaItems) setSleepTimer(SLEEP_CANCEL)
        }

        override fun onAudioSessionIdChanged(audioSessionId: Int) {
            // An Equalizer is tied to the audio session it was created for, so the old one is
            // released and a new one is built for the new id.
            currentAudioSession.value = audioSessionId
            equalizer?.release()
            equalizer = null
            applyEqualizer()
        }
    }

    private val callback = object : MediaSession.Callback {
        // Controllers get the default commands plus the sleep-timer command, so that
        // PlayerConnection.setSleepTimer can send it.
        override fun onConnect(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
        ): MediaSession.ConnectionResult =
            MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                .setAvailableSessionCommands(
                    MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon()
                        .add(SessionCommand(ACTION_SLEEP_TIMER, Bundle.EMPTY))
                        .build(),
                )
                .build()

        override fun onCustomCommand(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            customCommand: SessionCommand,
            args: Bundle,
        ): ListenableFuture<SessionResult> {
            if (customCommand.customAction != ACTION_SLEEP_TIMER) {
                return super.onCustomCommand(session, controller, customCommand, args)
            }
            // A missing minutes extra reads as SLEEP_CANCEL.
            setSleepTimer(args.getInt(EXTRA_MINUTES, SLEEP_CANCEL))
            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
        }

        /** A play command on an empty player (before the restore has read the database) resumes the saved queue. */
        override fun onPlaybackResumption(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
        ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
            val result = SettableFuture.create<MediaSession.MediaItemsWithStartPosition>()
            // With nothing saved, the future fails, so the resumption request gets no items.
            scope.launch {
                val saved = savedQueue()
                if (saved != null) result.set(saved) else result.setException(UnsupportedOperationException())
            }
            return result
        }
    }

    /** Brings back the saved queue, paused at the saved song and position. */
    private suspend fun restoreQueue() {
        val saved = savedQueue() ?: return
        // Something was played while the database was read: that wins.
        if (player.mediaItemCount > 0) return
        // prepare without play leaves the restored queue loaded and paused.
        player.setMediaItems(saved.mediaItems, saved.startIndex, saved.startPositionMs)
        player.prepare()
    }

    /** The saved queue at the saved song and position, null when there is none; unsupported songs stay out. */
    private suspend fun savedQueue(): MediaSession.MediaItemsWithStartPosition? {
        val ids = queueDao.all().map { it.songId }
        if (ids.isEmpty()) return null
        // Each song is fetched once, and ids repeated in the queue are resolved again by the
        // mapping below, so duplicates survive.
        val byId = songBrowseDao.songsByIds(ids.distinct()).associateBy { it.id }
        // Ids of deleted or unsupported songs drop out and shift later items down. This is why the
        // saved index is checked against the saved id before use.
        val items = ids.mapNotNull { byId[it] }.filter { it.isSupported() }.map { it.toDomain().toMediaItem() }
        if (items.isEmpty()) return null
        val savedId = resumePoint.getString(KEY_SONG, null)
        val savedIndex = resumePoint.getInt(KEY_INDEX, 0)
        // Example: song 42 was saved at index 3, but the song at index 1 vanished, so index 3 is
        // no longer 42. The search then finds 42 at index 2. If 42 is gone altogether,
        // indexOfFirst gives -1, which is coerced to 0.
        val index = if (items.getOrNull(savedIndex)?.mediaId == savedId) {
            savedIndex
        } else {
            items.indexOfFirst { it.mediaId == savedId }.coerceAtLeast(0)
        }
        // The saved position applies only to the saved song. Any other item starts from 0.
        val position = if (items[index].mediaId == savedId) resumePoint.getLong(KEY_POSITION, 0L) else 0L
        return MediaSession.MediaItemsWithStartPosition(items, index, position)
    }

    private fun saveQueue() {
        // Items without a numeric media id, such as uris opened from other apps, are not saved.
        val ids = (0 until player.mediaItemCount).mapNotNull { player.getMediaItemAt(it).mediaId.toLongOrNull() }
        // The list of ids is taken on the main thread, and only the write goes to the IO queue. A
        // later saveQueue is queued after this one, so the newest queue is the last written.
        writes.launch { queueDao.replace(ids.mapIndexed { i, id -> QueueItemEntity(position = i, songId = id) }) }
    }

    private fun saveResumePoint() {
        // A null media id removes KEY_SONG, and savedQueue then finds no match and starts at item
        // 0, position 0.
        resumePoint.edit()
            .putString(KEY_SONG, player.currentMediaItem?.mediaId)
            .putInt(KEY_INDEX, player.currentMediaItemIndex)
            .putLong(KEY_POSITION, player.currentPosition)
            .apply()
    }

    /** Counts the current song's play and logs the event, once per start of the item. */
    private fun countStart() {
        if (counted) return
        val songId = player.currentMediaItem?.mediaId?.toLongOrNull() ?: return
        // Set only after a song id is found, so an item opened from a uri is never counted, and
        // its later transition resets the flag anyway.
        counted = true
        val now = System.currentTimeMillis()
        // The count and the event log go into one write task, so they run together and in order
        // with the other writes.
        writes.launch {
            playStatDao.increment(songId, now)
            playEventDao.insert(PlayEventEntity(id = 0L, songId = songId, playedAt = now))
        }
    }

    /**
     * An item with no known duration is treated as short.
     */
    private fun isLong(item: MediaItem) = (item.mediaMetadata.durationMs ?: 0L) >= LONG_AUDIO_MS

    private fun saveLongPosition(item: MediaItem?, positionMs: Long) {
        val songId = item?.mediaId?.toLongOrNull() ?: return
        if (!prefs.rememberLongAudio || !isLong(item)) return
        val now = System.currentTimeMillis()
        writes.launch { longPositionDao.save(LongPositionEntity(songId = songId, positionMs = positionMs, updatedAt = now)) }
    }

    private fun resumeLongAudio(item: MediaItem?) {
        val songId = item?.mediaId?.toLongOrNull() ?: return
        if (!prefs.rememberLongAudio || !isLong(item)) return
        // The stored position arrives later. The check stops a late result from seeking an item
        // that became current in the meantime.
        scope.launch {
            val position = longPositionDao.positionFor(songId) ?: return@launch
            if (player.currentMediaItem?.mediaId == item.mediaId) player.seekTo(position)
        }
    }

    private fun applyPrefs(p: UserPrefs) {
        // Both flags are computed before prefs is replaced, since they compare against the old
        // values.
        val gainChanged = p.replayGain != prefs.replayGain
        val eqChanged = p.eqEnabled != prefs.eqEnabled || p.eqPreset != prefs.eqPreset
        prefs = p
        // Pitch correction keeps the pitch while the tempo changes; without it the pitch follows the speed.
        player.playbackParameters = PlaybackParameters(p.playbackSpeed, if (p.pitchCorrection) 1f else p.playbackSpeed)
        player.skipSilenceEnabled = p.skipSilence
        if (gainChanged) applyReplayGain()
        if (eqChanged) applyEqualizer()
    }

    /** Sets the volume from the current song's ReplayGain (track or album gain, each falling back to the other). */
    private fun applyReplayGain() {
        // The id is captured now so that the volume is set only if this item is still current when
        // the gains arrive.
        val mediaId = player.currentMediaItem?.mediaId
        val songId = mediaId?.toLongOrNull()
        val mode = prefs.replayGain
        scope.launch {
            val gains = if (songId == null || mode == ReplayGainMode.OFF) null else replayGainResolver.gainsFor(songId)
            val db = when (mode) {
                ReplayGainMode.OFF -> null
                ReplayGainMode.TRACK -> gains?.trackGainDb ?: gains?.albumGainDb
                ReplayGainMode.ALBUM -> gains?.albumGainDb ?: gains?.trackGainDb
            }
            if (player.currentMediaItem?.mediaId == mediaId) {
                // Converts decibels to amplitude: -6 dB gives 10^(-0.3), about 0.50. A positive
                // gain would exceed 1 and is capped, so ReplayGain can only lower the volume. No
                // gain, or mode OFF, restores 1.
                player.volume = db?.let { 10f.pow(it / 20f).coerceAtMost(1f) } ?: 1f
            }
        }
    }

    private fun applyEqualizer() {
        val audioSession = currentAudioSession.value
        // With no audio session yet (id 0), or the equalizer off, any existing effect is disabled
        // but kept for reuse.
        if (!prefs.eqEnabled || audioSession == 0) {
            equalizer?.enabled = false
            return
        }
        // Devices without the effect throw here; the equalizer then stays off.
        val eq = equalizer ?: runCatching { Equalizer(0, audioSession) }.getOrNull()?.also { equalizer = it } ?: return
        // A preset index outside the device's range leaves the current band settings as they are.
        if (prefs.eqPreset in 0 until eq.numberOfPresets) eq.usePreset(prefs.eqPreset.toShort())
        eq.enabled = true
    }

    /** [minutes] > 0 pauses after that long, [SLEEP_END_OF_TRACK] at the end of the current track, [SLEEP_CANCEL] cancels. */
    private fun setSleepTimer(minutes: Int) {
        // Every call first clears the previous timer, so SLEEP_CANCEL, or any value that is
        // neither positive nor SLEEP_END_OF_TRACK, simply leaves it off.
        sleepJob?.cancel()
        sleepJob = null
        player.pauseAtEndOfMediaItems = false
        sleepEnd.value = null
        val now = System.currentTimeMillis()
        when {
            minutes == SLEEP_END_OF_TRACK -> {
                player.pauseAtEndOfMediaItems = true
                // Example: duration 200000 and position 50000 give an end 150 s from now. An
                // unknown duration gives now.
                val left = if (player.duration == C.TIME_UNSET) 0L else player.duration - player.currentPosition
                sleepEnd.value = now + left.coerceAtLeast(0L)
            }
            minutes > 0 -> {
                // The Long literal makes the product a Long: 30 minutes gives 1_800_000 ms.
                val ms = minutes * 60_000L
                sleepEnd.value = now + ms
                sleepJob = scope.launch {
                    // A later setSleepTimer cancels this job during the delay, so an old timer
                    // never pauses playback after a new one is set.
                    delay(ms)
                    player.pause()
                    sleepEnd.value = null
                }
            }
        }
    }

    companion object {
        const val ACTION_SLEEP_TIMER = "bar.vibs.app.SLEEP_TIMER"
        const val EXTRA_MINUTES = "minutes"
        const val SLEEP_CANCEL = -1
        const val SLEEP_END_OF_TRACK = -2

        /** Songs at least this long keep their position between plays (prefs.rememberLongAudio). */
        private const val LONG_AUDIO_MS = 10 * 60_000L
        private const val KEY_SONG = "song_id"
        private const val KEY_INDEX = "index"
        private const val KEY_POSITION = "position_ms"

        /**
         * Kept in the companion object so PlayerConnection can read these flows without binding to
         * the service. onDestroy resets them.
         */
        private val currentAudioSession = MutableStateFlow(0)
        private val currentToken = MutableStateFlow<SessionToken?>(null)
        private val sleepEnd = MutableStateFlow<Long?>(null)

        /** The player's audio session (0 = none), for the equalizer. */
        val audioSessionId: StateFlow<Int> = currentAudioSession.asStateFlow()

        /** The running service's session, which [PlayerConnection] connects to. */
        val sessionToken: StateFlow<SessionToken?> = currentToken.asStateFlow()

        /** When the sleep timer pauses playback (epoch millis), null when it is off. */
        val sleepEndsAt: StateFlow<Long?> = sleepEnd.asStateFlow()
    }
}
