/*
 * Renders one artist row in a lazy list as a clickable, fixed-height row, with the artist name
 * above its album and song counts. A click hands only the artist id to the caller's callback.
 */
package bar.vibs.app.ui.library

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import bar.vibs.app.domain.model.Artist
import bar.vibs.app.ui.theme.VibsTheme

import kotlinx.collections.immutable.ImmutableList

@Composable
internal fun LazyItemScope.ArtistItemContent(
    onArtistClick: (Long) -> Unit,
    artists: State<ImmutableList<Artist>>,
    index: Int,
) {
    // Reading the State inside the composable ties the row to list changes; the index must lie
    // within the current list.
    val artist = artists.value[index]
    // Because clickable comes before padding, the whole 64 dp row responds to taps, including its
    // horizontal padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .clickable { onArtistClick(artist.id) }
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A weight of 1f lets the text column take all the width left in the row.
        Column(modifier = Modifier.weight(1f)) {
            // Long names are cut to one line with an ellipsis, so the row keeps its fixed height.
            Text(
                text = artist.name,
                style = VibsTheme.type.title,
                color = VibsTheme.colors.bone,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The format string takes albumCount and then songCount as its two arguments, in that
            // order.
            Text(
                text = stringResource(
                    bar.vibs.app.R.string.albums_and_songs,
                    artist.albumCount,
                    artist.songCount,
                ),
                style = VibsTheme.type.body,
                color = VibsTheme.colors.muted,
            )
        }
    }
}
