/*
 * Renders one album row in a lazy list by taking the album at the given index and handing its
 * name, artist, year, song count and artwork to TrackRow.
 */
package bar.vibs.app.ui.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import bar.vibs.app.domain.model.Album
import bar.vibs.app.ui.components.TrackRow

import kotlinx.collections.immutable.ImmutableList

@Composable
internal fun LazyItemScope.AlbumItemContent(
    onAlbumClick: (Long) -> Unit,
    albums: State<ImmutableList<Album>>,
    index: Int,
) {
    // Reading the State here ties the row to list changes; the index must lie within the current
    // list.
    val album = albums.value[index]
    // A year of zero or below counts as unknown, so the subtitle is the artist name alone; year
    // 1999 gives the artist name, a dot, then 1999.
    TrackRow(
        title = album.name,
        subtitle = if (album.year > 0) {
            "${album.artistName} · ${album.year}"
        } else {
            album.artistName
        },
        trailingText = album.songCount.toString(),
        onClick = { onAlbumClick(album.id) },
        artworkUri = album.artworkUri,
    )
}
