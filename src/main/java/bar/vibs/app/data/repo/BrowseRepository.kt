package bar.vibs.app.data.repo

import bar.vibs.app.data.db.AlbumBrowseDao
import bar.vibs.app.data.db.AlbumEntity
import bar.vibs.app.data.db.ArtistEntity
import bar.vibs.app.data.db.LetterBucket
import bar.vibs.app.data.db.LibraryAggregateDao
import bar.vibs.app.data.db.SongBrowseDao
import bar.vibs.app.data.db.SongEntity
import bar.vibs.app.data.prefs.SortKey
import bar.vibs.app.data.prefs.SortPref
import bar.vibs.app.domain.model.Album
import bar.vibs.app.domain.model.Artist
import bar.vibs.app.domain.model.Folder
import bar.vibs.app.domain.model.Genre
import bar.vibs.app.domain.model.Song
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * The library as the browse screens list it. Song lists come in the order they are shown, so
 * playing one in its context (`.first()`) queues the same order.
 */
@Singleton
class BrowseRepository @Inject constructor(
    private val songDao: SongBrowseDao,
    private val albumDao: AlbumBrowseDao,
    private val aggregateDao: LibraryAggregateDao,
) {
    fun songs(sort: SortPref): Flow<List<Song>> =
        songDao.allSongs().map { list -> list.sortedWith(songComparator(sort)).map { it.toDomain() } }

    fun albums(sort: SortPref): Flow<List<Album>> = AlbumsMapFlow(albumDao.allAlbums(), this, sort)

    fun artists(sort: SortPref): Flow<List<Artist>> = ArtistsMapFlow(aggregateDao.allArtists(), this, sort)

    fun genres(): Flow<List<Genre>> = AllGenresMapFlow(aggregateDao.allGenres())

    fun folders(): Flow<List<Folder>> = AllFoldersMapFlow(aggregateDao.allFolders())

    fun album(id: Long): Flow<Album?> = albumDao.album(id).map { it?.toDomain() }

    /** Disc, track, then title order, from the query. */
    fun songsInAlbum(id: Long): Flow<List<Song>> = flow { songDao.songsInAlbum(id).collect(SongsInAlbumMapCollector(this)) }

    fun artist(id: Long): Flow<Artist?> = ArtistMapFlow(aggregateDao.artist(id))

    fun albumsByArtist(id: Long): Flow<List<Album>> = AlbumsByArtistMapFlow(albumDao.albumsByArtist(id))

    fun songsByArtist(id: Long): Flow<List<Song>> = SongsByArtistMapFlow(songDao.songsByArtist(id))

    fun genre(id: Long): Flow<Genre?> = GenreMapFlow(aggregateDao.genre(id))

    fun songsInGenre(id: Long): Flow<List<Song>> = songDao.songsInGenre(id).map { list -> list.map { it.toDomain() } }

    fun folder(id: Long): Flow<Folder?> = FolderMapFlow(aggregateDao.folder(id))

    fun songsInFolder(id: Long): Flow<List<Song>> = songDao.songsInFolder(id).map { list -> list.map { it.toDomain() } }

    /** Album title initials with counts, for the fast-scroll rail of the title-sorted album list. */
    fun albumLetterBuckets(): Flow<List<LetterBucket>> = albumDao.letterBuckets()

    /** Ties fall back to the title; descending reverses the whole order. */
    fun albumComparator(sort: SortPref): Comparator<AlbumEntity> {
        val base: Comparator<AlbumEntity> =
            when (sort.key) {
                SortKey.ARTIST -> compareBy { it.artistName.lowercase() }
                SortKey.YEAR -> compareBy { it.year }
                SortKey.SONG_COUNT -> compareBy { it.songCount }
                else -> compareBy { it.title.lowercase() }
            }
        val byTitle = base.thenBy { it.title.lowercase() }
        return if (sort.ascending) byTitle else byTitle.reversed()
    }

    /** Ties fall back to the name in ascending order, whichever way the key runs. */
    fun artistComparator(sort: SortPref): Comparator<ArtistEntity> {
        val base: Comparator<ArtistEntity> =
            when (sort.key) {
                SortKey.SONG_COUNT -> compareBy { it.songCount }
                SortKey.ALBUM -> compareBy { it.albumCount }
                else -> compareBy { it.name.lowercase() }
            }
        return ArtistThenByComparator(if (sort.ascending) base else base.reversed())
    }

    /** Ties fall back to the title; by album, songs keep their disc and track order. */
    fun songComparator(sort: SortPref): Comparator<SongEntity> {
        val comparator: Comparator<SongEntity> =
            when (sort.key) {
                SortKey.ARTIST -> ThenByTitleComparatorAlt(compareBy { it.artistName.lowercase() })
                SortKey.ALBUM ->
                    ThenByTitleComparator(ThenByTrackNumberComparator(ThenByDiscNumberComparator(compareBy { it.albumName.lowercase() })))
                SortKey.YEAR -> ThenByTitleComparatorAlt(compareBy { it.year })
                SortKey.DURATION -> ThenByTitleComparatorAlt(compareBy { it.durationMs })
                SortKey.DATE_ADDED -> ThenByTitleComparatorAlt(compareBy { it.dateAddedSec })
                else -> compareBy { it.title.lowercase() }
            }
        return if (sort.ascending) comparator else comparator.reversed()
    }
}
