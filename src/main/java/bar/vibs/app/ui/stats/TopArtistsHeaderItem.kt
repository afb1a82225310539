/*
 * Renders the heading of the top-artists section in a lazy list, as a muted caption-style label.
 */
package bar.vibs.app.ui.stats

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import bar.vibs.app.R
import bar.vibs.app.ui.theme.VibsColors
import bar.vibs.app.ui.theme.VibsTheme

@Composable
fun LazyItemScope.TopArtistsHeaderItem(colors: VibsColors) {
    // Kotlin's uppercase() applies locale-invariant rules to the localized string. Padding is set
    // only on start, top and bottom, leaving just 4dp beneath the label.
    Text(
        text = stringResource(R.string.stats_top_artists).uppercase(),
        color = colors.muted,
        style = VibsTheme.type.caption,
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
    )
}
