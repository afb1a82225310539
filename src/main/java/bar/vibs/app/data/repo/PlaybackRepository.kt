package bar.vibs.app.data.repo

import android.net.Uri
import bar.vibs.app.data.db.SongBrowseDao
import bar.vibs.app.data.db.SongEntity
import bar.vibs.app.data.prefs.UserPrefsStore
import bar.vibs.app.domain.model.Song
import bar.vibs.app.playback.PlayerConnection
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

/**
 * Builds the player's queue for each context a song is played in: the context's songs in the
 * order they are shown, started at the tapped song. Unsupported songs never enter the queue.
 */
@Singleton
class PlaybackRepository @Inject constructor(
    private val songBrowseDao: SongBrowseDao,
    private val browse: BrowseRepository,
    private val prefsStore: UserPrefsStore,
    private val connection: PlayerConnection,
) {
    suspend fun allSongsOnce(): List<SongEntity> = songBrowseDao.allSongsOnce()

    suspend fun searchLocal(query: String): List<SongEntity> = songBrowseDao.search(query)

    /** Plays the songs matching [query] (title order) from [startIndex], the first by default. */
    suspend fun playQuery(query: String, startIndex: Int?) =
        playSongs(searchLocal(query).map { it.toDomain() }, startIndex ?: 0)

    suspend fun playTrackId(id: Long) = playSongs(songBrowseDao.songsByIds(listOf(id)).map { it.toDomain() }, 0)

    suspend fun addTrackIdToQueue(id: Long) = addToQueue(songBrowseDao.songsByIds(listOf(id)).map { it.toDomain() })

    suspend fun addQueryToQueue(query: String) = addToQueue(searchLocal(query).map { it.toDomain() })

    fun addToQueue(songs: List<Song>) = connection.addToQueue(songs.filter { it.isSupported })

    suspend fun playFromAllSongs(songId: Long) =
        playFrom(browse.songs(prefsStore.prefs.first().songSort).first(), songId)

    suspend fun playAlbum(albumId: Long, songId: Long) = playFrom(browse.songsInAlbum(albumId).first(), songId)

    suspend fun playArtist(artistId: Long, songId: Long) = playFrom(browse.songsByArtist(artistId).first(), songId)

    suspend fun playGenre(genreId: Long, songId: Long) = playFrom(browse.songsInGenre(genreId).first(), songId)

    suspend fun playFolder(folderId: Long, songId: Long) = playFrom(browse.songsInFolder(folderId).first(), songId)

    /** Every song, in random order. */
    suspend fun shuffleAll() = playSongs(allSongsOnce().map { it.toDomain() }.shuffled(), 0)

    /**
     * Plays a uri opened from another app; false when the player can't decode it: a library song of
     * an unsupported format, or a file from outside the library that fails before it starts playing.
     */
    suspend fun playUri(uri: Uri): Boolean {
        val song = songBrowseDao.songByUri(uri.toString())
        if (song != null) {
            if (!song.isSupported()) return false
            playSongs(listOf(song.toDomain()), 0)
            return true
        }
        return coroutineScope {
            // isPlaying counts only once it has dropped for the new item, so the song playing before doesn't pass for it.
            val started = combine(connection.nowPlaying, connection.isPlaying.dropWhile { it }) { now, playing ->
                playing && now?.songId == -1L
            }
            val outcome = async(start = CoroutineStart.UNDISPATCHED) {
                merge(connection.playbackErrors.map { false }, started.filter { it }).first()
            }
            connection.playUri(uri)
            outcome.await()
        }
    }

    private fun playFrom(songs: List<Song>, songId: Long) = playSongs(songs, songs.indexOfFirst { it.id == songId })

    /** Plays [songs] from [startIndex], leaving out the unsupported ones; nothing when that song is one. */
    fun playSongs(songs: List<Song>, startIndex: Int) {
        if (songs.getOrNull(startIndex)?.isSupported != true) return
        val playable = songs.filter { it.isSupported }
        connection.setQueue(playable, songs.take(startIndex).count { it.isSupported })
    }
}
