/*
 * Turns one query of the media store's music rows into song, album, artist, folder and genre
 * entities. scan first reads every row into a Row, so the artist id of each name is known before
 * any song is built. A second pass derives album-artist and folder ids and builds the songs,
 * filling maps with the names the songs don't hold. Those maps then feed four grouping helpers
 * that build the aggregate lists from the songs alone, so an album, artist, folder or genre with
 * no kept song is never listed.
 */
package bar.vibs.app.data.mediastore

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import bar.vibs.app.data.db.AlbumEntity
import bar.vibs.app.data.db.ArtistEntity
import bar.vibs.app.data.db.FolderEntity
import bar.vibs.app.data.db.GenreEntity
import bar.vibs.app.data.db.SongEntity
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/** One scan of the media store, ready for [bar.vibs.app.data.db.replaceLibrary]. */
data class ScannedLibrary(
    val songs: List<SongEntity>,
    val albums: List<AlbumEntity>,
    val artists: List<ArtistEntity>,
    val folders: List<FolderEntity>,
    val genres: List<GenreEntity>,
)

/**
 * Reads the music of MediaStore's audio table. Ids are MediaStore's own (`_ID`, `ALBUM_ID`,
 * `ARTIST_ID`, `GENRE_ID`) so they stay stable across scans; a folder's id is the hash of its
 * lower-cased path, as `BUCKET_ID`.
 */
@Singleton
class MediaStoreScanner @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Songs shorter than [minDurationMs] are left out. [onProgress] gets the running song count.
     * Returns null when the media store gives no cursor; throws SecurityException without the
     * audio permission.
     */
    fun scan(minDurationMs: Long, onProgress: (Int) -> Unit = {}): ScannedLibrary? {
        val songs = ArrayList<SongEntity>()
        // Album artist id to name; set on every song, so the last spelling met for an id wins.
        val albumArtists = HashMap<Long, String>()
        // Genre id to the name of the first song met with that id.
        val genreNames = HashMap<Long, String>()
        // Folder id to path; paths that differ only in case share one id, and the last spelling
        // met wins.
        val folderPaths = HashMap<Long, String>()
        // A negative minimum is clamped to 0. Sorting by _ID makes "first met" below mean "lowest
        // media store id".
        context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            Projection,
            "${MediaStore.Audio.Media.IS_MUSIC} != 0 AND ${MediaStore.Audio.Media.DURATION} >= ?",
            arrayOf(minDurationMs.coerceAtLeast(0L).toString()),
            "${MediaStore.Audio.Media._ID} ASC",
        )?.use { c ->
            val artistIdByName = HashMap<String, Long>()
            // Presizing only; coerceAtLeast keeps a negative count from making ArrayList's
            // constructor throw.
            val rows = ArrayList<Row>(c.count.coerceAtLeast(0))
            while (c.moveToNext()) {
                val row = Row.read(c)
                // Keys are lower-cased, so "ABBA" and "Abba" share the artist id of the lowest _ID
                // row.
                artistIdByName.putIfAbsent(row.artist.lowercase(), row.artistId)
                rows += row
                // Reports every 50 rows: 120 rows report 50 and 100, then the call after the loop
                // reports 120.
                if (rows.size % ProgressEvery == 0) onProgress(rows.size)
            }
            for (row in rows) {
                val albumArtist = row.albumArtist?.takeIf { it.isNotBlank() } ?: row.artist
                // MediaStore has no album artist id: take the id of the artist of that name, else
                // one derived from the name (negative, so it can't meet a MediaStore id).
                val albumArtistId = artistIdByName[albumArtist.lowercase()]
                    ?: -(albumArtist.lowercase().hashCode().toLong() and 0x7fffffffL) - 1
                // Derived ids run from -1 down to -2^31: a masked hash of 5 gives -6.
                albumArtists[albumArtistId] = albumArtist
                // Songs with no genre id add nothing; a genre id with a null name is stored with
                // an empty name.
                if (row.genreId != null) genreNames.putIfAbsent(row.genreId, row.genre ?: "")
                val folderId = row.folder.lowercase().hashCode().toLong()
                folderPaths[folderId] = row.folder
                // The uri is the audio content uri with _ID appended.
                songs += SongEntity(
                    id = row.id,
                    uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row.id).toString(),
                    title = row.title,
                    artistId = row.artistId,
                    artistName = row.artist,
                    albumId = row.albumId,
                    albumName = row.album,
                    albumArtistId = albumArtistId,
                    genreId = row.genreId,
                    folderId = folderId,
                    durationMs = row.durationMs,
                    dateAddedSec = row.dateAddedSec,
                    // TRACK holds the disc in its thousands: 2005 is disc 2, track 5.
                    discNumber = row.track / 1000,
                    trackNumber = row.track % 1000,
                    year = row.year,
                    mimeType = row.mimeType,
                )
            }
        } ?: return null
        // Reports the final count even when it isn't a multiple of ProgressEvery, including 0.
        onProgress(songs.size)
        return ScannedLibrary(songs, albumsOf(songs, albumArtists), artistsOf(songs, albumArtists), foldersOf(songs, folderPaths), genresOf(songs, genreNames))
    }

    /**
     * Title and artist come from the album's first song in _ID order; year is the highest among
     * its songs, so years 0 and 1999 give 1999.
     */
    private fun albumsOf(songs: List<SongEntity>, albumArtists: Map<Long, String>): List<AlbumEntity> =
        songs.groupBy { it.albumId }.map { (albumId, list) ->
            val first = list.first()
            AlbumEntity(
                id = albumId,
                title = first.albumName,
                artistId = first.albumArtistId,
                artistName = albumArtists[first.albumArtistId] ?: first.artistName,
                year = list.maxOf { it.year },
                songCount = list.size,
            )
        }

    /**
     * Track artists are named first, by the first song of each id. Album-only artists are added
     * after them, and LinkedHashMap keeps that order.
     */
    private fun artistsOf(songs: List<SongEntity>, albumArtists: Map<Long, String>): List<ArtistEntity> {
        val names = LinkedHashMap<Long, String>()
        songs.forEach { names.putIfAbsent(it.artistId, it.artistName) }
        albumArtists.forEach { (id, name) -> names.putIfAbsent(id, name) }
        val songCounts = HashMap<Long, Int>()
        // setOf counts a song once when its artist is also its album artist. A song by A on B's
        // album adds one to each.
        songs.forEach { song ->
            setOf(song.artistId, song.albumArtistId).forEach { songCounts[it] = (songCounts[it] ?: 0) + 1 }
        }
        // Each album counts once, for the album artist of its first song; an artist with only
        // tracks gets 0 albums.
        val albumCounts = songs.distinctBy { it.albumId }.groupingBy { it.albumArtistId }.eachCount()
        return names.map { (id, name) -> ArtistEntity(id, name, albumCounts[id] ?: 0, songCounts[id] ?: 0) }
    }

    private fun foldersOf(songs: List<SongEntity>, folderPaths: Map<Long, String>): List<FolderEntity> =
        songs.groupBy { it.folderId }.map { (id, list) ->
            val path = folderPaths[id] ?: ""
            // The name is the path's last segment.
            FolderEntity(id = id, name = File(path).name, path = path, songCount = list.size)
        }

    /**
     * Songs without a genre id belong to no genre.
     */
    private fun genresOf(songs: List<SongEntity>, names: Map<Long, String>): List<GenreEntity> =
        songs.filter { it.genreId != null }.groupBy { it.genreId!! }
            .map { (id, list) -> GenreEntity(id = id, name = names[id] ?: "", songCount = list.size) }

    /** One cursor row, read by column name. */
    private class Row(
        val id: Long, val title: String, val artist: String, val artistId: Long, val album: String,
        val albumId: Long, val albumArtist: String?, val genre: String?, val genreId: Long?, val track: Int,
        val year: Int, val durationMs: Long, val dateAddedSec: Long, val folder: String, val mimeType: String?,
    ) {
        companion object {
            fun read(c: Cursor): Row {
                // A column that is absent (index -1) or null reads as null, and the Row gets the
                // fallback given below.
                fun str(col: String) = c.getColumnIndex(col).takeIf { it >= 0 && !c.isNull(it) }?.let(c::getString)
                fun long(col: String) = c.getColumnIndex(col).takeIf { it >= 0 && !c.isNull(it) }?.let(c::getLong)
                val path = str(MediaStore.Audio.Media.DATA)
                // With no TITLE, the title is the file name without its extension. A GENRE_ID of 0
                // or less becomes null. The folder is the parent of the DATA path.
                return Row(
                    id = long(MediaStore.Audio.Media._ID) ?: 0L,
                    title = str(MediaStore.Audio.Media.TITLE) ?: path?.let { File(it).nameWithoutExtension } ?: "",
                    artist = str(MediaStore.Audio.Media.ARTIST) ?: MediaStore.UNKNOWN_STRING,
                    artistId = long(MediaStore.Audio.Media.ARTIST_ID) ?: 0L,
                    album = str(MediaStore.Audio.Media.ALBUM) ?: MediaStore.UNKNOWN_STRING,
                    albumId = long(MediaStore.Audio.Media.ALBUM_ID) ?: 0L,
                    albumArtist = str(MediaStore.Audio.Media.ALBUM_ARTIST),
                    genre = str(MediaStore.Audio.Media.GENRE),
                    genreId = long(MediaStore.Audio.Media.GENRE_ID)?.takeIf { it > 0 },
                    track = (long(MediaStore.Audio.Media.TRACK) ?: 0L).toInt(),
                    year = (long(MediaStore.Audio.Media.YEAR) ?: 0L).toInt(),
                    durationMs = long(MediaStore.Audio.Media.DURATION) ?: 0L,
                    dateAddedSec = long(MediaStore.Audio.Media.DATE_ADDED) ?: 0L,
                    folder = path?.let { File(it).parent } ?: "",
                    mimeType = str(MediaStore.Audio.Media.MIME_TYPE),
                )
            }
        }
    }

    private companion object {
        const val ProgressEvery = 50

        /**
         * DATA is the file path. It serves only the folder and the title fallback and is not
         * stored on the song.
         */
        val Projection = arrayOf(
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM_ARTIST, MediaStore.Audio.Media.GENRE, MediaStore.Audio.Media.GENRE_ID,
            MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE,
        )
    }
}
