/*
 * Implements the music client interface against the device library and the in-process player, so
 * it works with no network. Each playback command first acts on the player connection or the
 * playback repository, then returns a fresh snapshot of the player's state. Play counts,
 * favourites, play events and the saved playlist are written through the DAOs. Track ids go out as
 * a song's numeric id in string form and are parsed back to a Long when they come in. Every AI or
 * internet feature returns one shared Unavailable result.
 */
package bar.vibs.app.musicclient

import bar.vibs.app.data.db.PlayEventDao
import bar.vibs.app.data.db.PlayEventEntity
import bar.vibs.app.data.db.PlayStatDao
import bar.vibs.app.data.db.PlaylistDao
import bar.vibs.app.data.db.PlaylistEntity
import bar.vibs.app.data.db.SongEntity
import bar.vibs.app.data.repo.PlaybackRepository
import bar.vibs.app.playback.PlayerConnection
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Local-first [MusicClient] backed by the device library and the in-process
 * player.
 *
 * Playback commands go through [PlayerConnection]. Local capability: library
 * browse/search, play/pause/skip, favourites + an append-playlist as the
 * placeholder-save, queue manipulation, and an approximate history built from
 * the app's own play events. Everything that needs an AI runtime is an honest
 * [MusicResult.Unavailable].
 */
@Singleton
class LocalMusicClient @Inject constructor(
    private val playEventDao: PlayEventDao,
    private val playStatDao: PlayStatDao,
    private val playlistDao: PlaylistDao,
    private val playbackRepository: PlaybackRepository,
    private val connection: PlayerConnection,
) : MusicClient {

    override val backendName: String = "local"

    /**
     * One shared instance, returned unchanged by every method this backend cannot serve.
     */
    private val offline = MusicResult.Unavailable("Not available offline — connect a music runtime")

    /**
     * Builds the state that every command returns; the track is null when nothing is loaded, and
     * its id is the song id as a string, the same form that play, queueAdd and reportPlayback
     * parse back.
     */
    private fun snapshot(): CurrentState {
        val now = connection.nowPlaying.value
        val track =
            now?.let {
                Track(
                    internalId = it.songId.toString(),
                    title = it.title,
                    artistName = it.artist,
                    albumId = it.albumId?.toString(),
                    albumName = it.album,
                    artworkUri = it.artworkUri,
                )
            }
        // The position is read from the connection at call time, and nowMs stamps that reading.
        val playback =
            LocalMapping.playbackState(
                trackId = track?.internalId,
                isPlaying = connection.isPlaying.value,
                positionMs = connection.currentPositionMs,
                durationMs = connection.durationMs.value,
                queueLength = connection.queue.value.size,
                queueIndex = connection.currentIndex.value,
                repeatMode = connection.repeatMode.value,
                shuffle = connection.shuffleEnabled.value,
                nowMs = System.currentTimeMillis(),
            )
        return CurrentState(playback, track)
    }

    override suspend fun currentState(): MusicResult<CurrentState> = MusicResult.Success(snapshot())

    /**
     * Only supported songs are listed; the sort key is case-insensitive, so "ADDED" and "added"
     * both sort newest first, and any unknown key falls back to title order.
     */
    override suspend fun library(limit: Int, offset: Int, sort: String): MusicResult<LibraryPage> {
        val songs =
            playbackRepository.allSongsOnce()
                .filter { it.isSupported() }
                .let { list ->
                    when (sort.lowercase()) {
                        "added" -> list.sortedByDescending { it.dateAddedSec }
                        "artist" -> list.sortedBy { it.artistName.lowercase() }
                        else -> list.sortedBy { it.title.lowercase() }
                    }
                }
        // Negative offset or limit are clamped to 0; the total is the full filtered count, not the
        // page size, e.g. 50 songs, offset 40 and limit 20 give 10 tracks with total 50.
        val page = songs.drop(offset.coerceAtLeast(0)).take(limit.coerceAtLeast(0))
        return MusicResult.Success(LibraryPage(page.map { it.toTrack() }, songs.size, offset))
    }

    override suspend fun search(query: String, limit: Int): MusicResult<SearchPage> {
        // The limit is raised to at least 1, so a limit of 0 still returns one match, and the
        // reported count is the size after trimming, not the number of matches.
        val found = playbackRepository.searchLocal(query).take(limit.coerceAtLeast(1))
        return MusicResult.Success(SearchPage(found.map { it.toTrack() }, found.size))
    }

    private fun snapshotQueue(): QueueSnapshot =
        LocalMapping.queueSnapshot(
            connection.queue.value.map { it.songId },
            connection.currentIndex.value,
        )

    override suspend fun queue(): MusicResult<QueueSnapshot> = MusicResult.Success(snapshotQueue())

    /**
     * History is rebuilt from local play events only; each one is reported as STARTED with source
     * "local" and two fields left null.
     */
    override suspend fun history(limit: Int): MusicResult<HistoryPage> {
        val events =
            playEventDao.recent(limit.coerceAtLeast(1)).map { e ->
                PlaybackEvent(
                    e.id.toString(),
                    DevicePlaybackStatus.STARTED.wire,
                    e.songId.toString(),
                    null,
                    null,
                    "local",
                    e.playedAt,
                )
            }
        return MusicResult.Success(HistoryPage(events))
    }

    override suspend fun recommend(count: Int, context: String?): MusicResult<List<RecommendItem>> = offline

    /**
     * The snapshot is taken right after the command returns, so it shows whatever state the player
     * has reached by then.
     */
    override suspend fun play(command: PlaybackCommand): MusicResult<CurrentState> {
        when (command) {
            is PlaybackCommand.Query ->
                playbackRepository.playQuery(command.query, command.startIndex)
            is PlaybackCommand.TrackId -> {
                // A non-numeric id such as "abc" fails with TRACK_NOT_FOUND and leaves the player
                // untouched.
                val id =
                    command.trackId.toLongOrNull()
                        ?: return MusicResult.Failure(
                            "TRACK_NOT_FOUND",
                            "Not a local track id: ${command.trackId}",
                        )
                playbackRepository.playTrackId(id)
            }
            PlaybackCommand.ResumeQueue -> connection.play()
        }
        return MusicResult.Success(snapshot())
    }

    override suspend fun pause(): MusicResult<CurrentState> {
        // playPause toggles, so it is called only while playing; calling pause on a paused player
        // then does nothing instead of starting it.
        if (connection.isPlaying.value) connection.playPause()
        return MusicResult.Success(snapshot())
    }

    override suspend fun resume(): MusicResult<CurrentState> {
        // Same guard in reverse: resume on a player that is already playing leaves it alone.
        if (!connection.isPlaying.value) connection.playPause()
        return MusicResult.Success(snapshot())
    }

    override suspend fun next(): MusicResult<CurrentState> {
        connection.next()
        return MusicResult.Success(snapshot())
    }

    override suspend fun previous(): MusicResult<CurrentState> {
        connection.previous()
        return MusicResult.Success(snapshot())
    }

    override suspend fun seek(positionMs: Long): MusicResult<CurrentState> {
        // Negative positions are clamped to 0; there is no upper bound here.
        connection.seekTo(positionMs.coerceAtLeast(0L))
        return MusicResult.Success(snapshot())
    }

    override suspend fun reportPlayback(
        status: DevicePlaybackStatus,
        positionMs: Long?,
        trackId: String?,
    ): MusicResult<CurrentState> {
        // Local self-report: a STARTED event increments the track's play count
        // and appends a play event.
        val songId = trackId?.toLongOrNull() ?: connection.nowPlaying.value?.songId
        // Only STARTED is recorded, and ids of 0 or below are skipped; other statuses just return
        // the snapshot.
        if (status == DevicePlaybackStatus.STARTED && songId != null && songId > 0) {
            val now = System.currentTimeMillis()
            // The stat and the event share one timestamp, so the counter and the history agree on
            // when the play happened.
            playStatDao.increment(songId, now)
            playEventDao.insert(PlayEventEntity(id = 0L, songId = songId, playedAt = now))
        }
        return MusicResult.Success(snapshot())
    }

    override suspend fun likeCurrent(): MusicResult<CurrentState> = setFavorite(true)

    override suspend fun unlikeCurrent(): MusicResult<CurrentState> = setFavorite(false)

    /**
     * Shared by like and unlike; it acts only on the loaded song and fails with NOTHING_PLAYING
     * otherwise.
     */
    private suspend fun setFavorite(favorite: Boolean): MusicResult<CurrentState> {
        val songId =
            connection.nowPlaying.value?.songId
                ?: return MusicResult.Failure("NOTHING_PLAYING", "No track is loaded")
        playStatDao.setFavorite(songId, favorite)
        return MusicResult.Success(snapshot())
    }

    override suspend fun saveCurrent(): MusicResult<CurrentState> {
        val songId =
            connection.nowPlaying.value?.songId
                ?: return MusicResult.Failure("NOTHING_PLAYING", "No track is loaded")
        val now = System.currentTimeMillis()
        // The playlist is found by name and created on the first save; the id returned by the
        // insert is used for the append.
        val playlistId =
            playlistDao.playlistByName(SAVED_PLAYLIST)?.id
                ?: playlistDao.insertPlaylist(PlaylistEntity(id = 0L, name = SAVED_PLAYLIST, createdAt = now, updatedAt = now))
        // The song is appended with the same timestamp that was used to create the playlist on a
        // first save.
        playlistDao.appendSongs(playlistId, listOf(songId), addedAt = now)
        return MusicResult.Success(snapshot())
    }

    override suspend fun queueAdd(
        query: String?,
        trackId: String?,
    ): MusicResult<QueueSnapshot> {
        // trackId takes precedence, so when both arguments are given the query is ignored.
        when {
            trackId != null -> {
                val id =
                    trackId.toLongOrNull()
                        ?: return MusicResult.Failure("TRACK_NOT_FOUND", "Not a local track id: $trackId")
                playbackRepository.addTrackIdToQueue(id)
            }
            query != null -> playbackRepository.addQueryToQueue(query)
            else -> return MusicResult.Failure("INVALID_PARAMETER", "queueAdd needs a query or a trackId")
        }
        return MusicResult.Success(snapshotQueue())
    }

    /**
     * Taste, generation, providers and import all need a runtime this backend lacks.
     */
    override suspend fun taste(): MusicResult<TasteProfile> = offline
    override suspend fun createRequest(
        count: Int,
        instruction: String?,
    ): MusicResult<CreationOutcome> = offline
    override suspend fun generationJobs(
        limit: Int,
        status: String?,
    ): MusicResult<List<GenerationJob>> = offline
    override suspend fun generationJob(id: String): MusicResult<GenerationJob> = offline
    override suspend fun generationResult(id: String): MusicResult<GenerationResultPage> = offline

    override suspend fun regenerate(
        id: String,
        instruction: String?,
    ): MusicResult<CreationOutcome> = offline
    override suspend fun providers(): MusicResult<List<ProviderConnection>> = offline
    override suspend fun internetSearch(
        query: String,
        limit: Int,
        provider: String?,
    ): MusicResult<InternetSearch> = offline
    override suspend fun importCandidate(candidateId: String): MusicResult<ImportResult> = offline
    override suspend fun importStatus(jobId: String): MusicResult<ImportJob> = offline
    override suspend fun importResult(jobId: String): MusicResult<ImportResult> = offline

    /**
     * The artist and album ids become strings, and artworkUri is filled from the song's own uri.
     */
    private fun SongEntity.toTrack(): Track =
        Track(
            internalId = id.toString(),
            title = title,
            artistId = artistId.toString(),
            artistName = artistName,
            albumId = albumId.toString(),
            albumName = albumName,
            durationMs = durationMs,
            artworkUri = uri,
        )

    /**
     * saveCurrent finds the playlist only by this name, so changing it starts a new playlist on
     * the next save.
     */
    private companion object {
        /** The local placeholder playlist used by `saveCurrent`. */
        const val SAVED_PLAYLIST = "Saved"
    }
}
