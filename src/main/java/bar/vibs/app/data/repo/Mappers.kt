/*
 * Converts database entities into the domain models the screens and player use, adding the media
 * store artwork uri keyed by album id.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.AlbumEntity
import bar.vibs.app.data.db.ArtistEntity
import bar.vibs.app.data.db.FolderEntity
import bar.vibs.app.data.db.GenreEntity
import bar.vibs.app.data.db.SongEntity
import bar.vibs.app.domain.model.Album
import bar.vibs.app.domain.model.Artist
import bar.vibs.app.domain.model.Folder
import bar.vibs.app.domain.model.Genre
import bar.vibs.app.domain.model.Song

/** The media store's album art for [albumId]; null when there is no album (id <= 0). */
fun artworkUriFor(albumId: Long): String? =
    if (albumId <= 0) null else "content://media/external/audio/albumart/$albumId"

/**
 * The artwork comes from the song's album id, so songs with album id 0 or less get none.
 * isSupported is worked out here, at mapping time.
 */
fun SongEntity.toDomain(): Song =
    Song(
        id = id,
        uri = uri,
        title = title,
        artist = artistName,
        artistId = artistId,
        album = albumName,
        albumId = albumId,
        durationMs = durationMs,
        artworkUri = artworkUriFor(albumId),
        folderId = folderId,
        trackNumber = trackNumber,
        discNumber = discNumber,
        year = year,
        dateAddedSec = dateAddedSec,
        isSupported = isSupported(),
    )

/**
 * Arguments are positional, so they must follow Album's constructor order. The album's own id is
 * its artwork key.
 */
fun AlbumEntity.toDomain(): Album =
    Album(id, title, artistName, artistId, year, songCount, artworkUriFor(id))

/**
 * Positional: the album count comes before the song count.
 */
fun ArtistEntity.toDomain(): Artist = Artist(id, name, albumCount, songCount)

fun GenreEntity.toDomain(): Genre = Genre(id, name, songCount)

fun FolderEntity.toDomain(): Folder = Folder(id, name, path, songCount)
