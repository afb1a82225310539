/*
 * Draws one row of the top-artists list. The class holds the shared list state and the colour
 * palette. A lazy list calls invoke with an item index to show rank, artist name and play count.
 * Reading topArtists.value inside the composable makes the row recompose when that state changes.
 */
package bar.vibs.app.ui.stats

import androidx.compose.foundation.layout.Arrangement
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
import bar.vibs.app.R
import bar.vibs.app.data.db.ArtistPlayCount
import bar.vibs.app.ui.theme.VibsColors
import bar.vibs.app.ui.theme.VibsTheme
import kotlinx.collections.immutable.ImmutableList

/**
 * [LazyItemScope] body for the top-artists rows: rank, artist name and play count.
 */
internal class ArtistRowContent(
    private val topArtists: State<ImmutableList<ArtistPlayCount>>,
    private val colors: VibsColors,
) {
    /**
     * As an operator extension on LazyItemScope, it can be called only from inside a lazy item
     * body, as instance(index).
     */
    @Composable
    @Suppress(
        "ComposableParametersOrdering",
        "ComposableFunctionName",
        "ParameterWrappingIndent",
        "UnusedReceiverParameter",
    )
    // Deliberate: LazyItemScope receiver keeps this a row body.
    operator fun LazyItemScope.invoke(index: Int) {
        // The index is 0-based and must be within the current list size, or the lookup throws.
        val artist = topArtists.value[index]
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The rank is shown 1-based, so index 0 renders as "1".
            Text(
                text = (index + 1).toString(),
                style = VibsTheme.type.mono,
                color = colors.accent,
            )
            // weight(1f) gives the name all the width left after the other two texts. A long name
            // then ellipsizes on one line instead of pushing the play count off the row.
            Text(
                text = artist.artistName,
                style = VibsTheme.type.title,
                color = colors.bone,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier =
                    Modifier
                        .weight(1f)
                        .padding(horizontal = 16.dp),
            )
            // The play count is formatted into the stats_plays string resource.
            Text(
                text = stringResource(R.string.stats_plays, artist.plays),
                style = VibsTheme.type.body,
                color = colors.muted,
            )
        }
    }
}
