/*
 * Draws one row of a top-songs lazy list: album artwork, a title and artist column, and a
 * formatted play count. The caller passes the whole list plus an index, and the item looks up its
 * own entry, so the list must contain that index.
 */
package bar.vibs.app.ui.stats

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import bar.vibs.app.R
import bar.vibs.app.data.db.SongPlayCount
import bar.vibs.app.data.repo.artworkUriFor
import bar.vibs.app.ui.components.ArtworkImage
import bar.vibs.app.ui.theme.VibsColors
import bar.vibs.app.ui.theme.VibsTheme

import kotlinx.collections.immutable.ImmutableList

@Composable
internal fun LazyItemScope.TopSongItem(
    topSongs: ImmutableList<SongPlayCount>,
    colors: VibsColors,
    index: Int,
) {
    // The lookup has no bounds check, so an index outside topSongs throws instead of drawing an
    // empty row.
    val s = topSongs[index]
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ArtworkImage(uri = artworkUriFor(s.albumId), contentDescription = null, modifier = Modifier.size(40.dp))
        // weight(1f) gives this column all the width left after the 40dp artwork and the play
        // count, so long titles and artist names cut off with an ellipsis on one line and the
        // count stays in view.
        Column(
            Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
        ) {
            Text(s.title, color = colors.bone, style = VibsTheme.type.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(s.artistName, color = colors.muted, style = VibsTheme.type.body, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // The play count is filled into the stats_plays format string.
        Text(
            stringResource(R.string.stats_plays, s.plays),
            color = colors.muted,
            style = VibsTheme.type.body,
        )
    }
}
