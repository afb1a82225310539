/*
 * Renders an uppercase albums caption above a horizontally scrolling row of album cards, read from
 * a State holder so the row recomposes when the list changes. Each card shows its artwork and a
 * one-line name, and reports the album's id through onAlbumClick when tapped. Invoke takes a
 * LazyItemScope so the section can be placed as an item of an enclosing lazy list.
 */
package bar.vibs.app.ui.library.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import bar.vibs.app.R
import bar.vibs.app.domain.model.Album
import bar.vibs.app.ui.components.ArtworkImage
import bar.vibs.app.ui.theme.VibsTheme

import kotlinx.collections.immutable.ImmutableList

/** Horizontal row of album cards shown above the artist's song list. */
internal class ArtistAlbumsSection(
    private val albums: State<ImmutableList<Album>>,
    private val onAlbumClick: (Long) -> Unit,
) {
    @Composable
    @Suppress("UnusedParameter")
    operator fun invoke(scope: LazyItemScope) {
        Column {
            Text(
                text = stringResource(R.string.library_albums).uppercase(),
                modifier = Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp),
                color = VibsTheme.colors.muted,
                style = VibsTheme.type.caption,
            )
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The count and each key are read from the current list. Keys are album ids, so
                // ids must be unique within the list: Compose rejects duplicate keys. With stable
                // keys, a card keeps its state when albums are inserted or reordered. The single
                // content type lets the row reuse card compositions.
                items(albums.value.size, key = { albums.value[it].id }, contentType = { "album-card" }) { index ->
                    val al = albums.value[index]
                    Column(
                        modifier = Modifier
                            .width(120.dp)
                            .padding(bottom = 8.dp)
                            .clickable { onAlbumClick(al.id) },
                    ) {
                        ArtworkImage(
                            uri = al.artworkUri,
                            contentDescription = al.name,
                            modifier = Modifier.size(120.dp),
                            cornerRadius = 12.dp,
                        )
                        Text(
                            text = al.name,
                            color = VibsTheme.colors.bone,
                            style = VibsTheme.type.label,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.padding(top = 6.dp),
                        )
                    }
                }
            }
        }
    }
}
