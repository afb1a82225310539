/*
 * Wraps the playlist DAO for the screens. It gives live lists of playlists, their songs and cover
 * mosaics, and a one-shot song read. It also creates, appends to, renames and deletes playlists,
 * stamping each change with the current wall-clock time. Names are trimmed before they reach the
 * DAO.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.PlaylistDao
import bar.vibs.app.data.db.PlaylistEntity
import bar.vibs.app.data.db.PlaylistRow
import bar.vibs.app.domain.model.Song
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class PlaylistRepository @Inject constructor(
    private val dao: PlaylistDao,
) {
    fun playlists(): Flow<List<PlaylistRow>> = dao.playlists()

    /** Per playlist, the artwork of its first [MosaicSize] distinct albums in playlist order. */
    fun mosaics(): Flow<Map<Long, List<String>>> =
        dao.mosaicAlbums().map { arts ->
            arts.groupBy({ it.playlistId }, { it.albumId })
                .mapValues { (_, albumIds) -> albumIds.distinct().mapNotNull { artworkUriFor(it) }.take(MosaicSize) }
        }

    fun playlist(id: Long): Flow<PlaylistEntity?> = dao.playlist(id)

    /**
     * Songs come in the order the DAO returns them, each mapped to the domain model.
     */
    fun songs(playlistId: Long): Flow<List<Song>> = dao.songsIn(playlistId).map { list -> list.map { it.toDomain() } }

    suspend fun songsOnce(playlistId: Long): List<Song> = dao.songsInOnce(playlistId).map { it.toDomain() }

    /** Creates the playlist with [songIds] in order and returns its id. */
    suspend fun create(name: String, songIds: List<Long>): Long {
        // One timestamp serves createdAt, updatedAt and the appended songs, so they match.
        val now = System.currentTimeMillis()
        val id = dao.insertPlaylist(PlaylistEntity(id = 0L, name = name.trim(), createdAt = now, updatedAt = now))
        // An empty list skips the append and leaves a new, empty playlist.
        if (songIds.isNotEmpty()) dao.appendSongs(id, songIds, now)
        return id
    }

    suspend fun addTo(playlistId: Long, songIds: List<Long>) {
        dao.appendSongs(playlistId, songIds, System.currentTimeMillis())
    }

    /**
     * Trims the name and passes the current time along with it.
     */
    suspend fun rename(id: Long, name: String) = dao.rename(id, name.trim(), System.currentTimeMillis())

    suspend fun delete(id: Long) = dao.delete(id)

    private companion object {
        // Mosaic example: albums 7, 7, 3, 0, 9, 5 in playlist order give distinct 7, 3, 0, 9, 5.
        // Album 0 has no artwork and is dropped, and take keeps 7, 3, 9, 5. Dropping happens
        // before take, so albums without artwork never use up a slot.
        const val MosaicSize = 4
    }
}
