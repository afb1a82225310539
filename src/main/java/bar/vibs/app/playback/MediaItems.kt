package bar.vibs.app.playback

import android.net.Uri
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import bar.vibs.app.domain.model.Song

internal const val EXTRA_ALBUM_ID = "albumId"

/** The player's item for [this] song: the song id as media id, its uri and its tags. */
internal fun Song.toMediaItem(): MediaItem =
    MediaItem.Builder()
        .setMediaId(id.toString())
        .setUri(uri)
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(title)
                .setArtist(artist)
                .setAlbumTitle(album)
                .setArtworkUri(artworkUri?.let(Uri::parse))
                .setDurationMs(durationMs)
                .setExtras(Bundle().apply { putLong(EXTRA_ALBUM_ID, albumId) })
                .build(),
        )
        .build()

/** An item for an audio uri that is not in the library (opened from another app). */
internal fun uriMediaItem(uri: Uri): MediaItem =
    MediaItem.Builder()
        .setMediaId(uri.toString())
        .setUri(uri)
        .setMediaMetadata(MediaMetadata.Builder().setTitle(uri.lastPathSegment).build())
        .build()
