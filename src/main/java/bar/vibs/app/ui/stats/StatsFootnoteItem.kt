/*
 * Shows the stats list's fixed footnote as a lazy-list item, in caption style and the theme's
 * muted color.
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
internal fun LazyItemScope.StatsFootnoteItem(colors: VibsColors) {
    // The wording comes from the stats_footnote string resource, so it changes with the locale
    // rather than in code.
    Text(
        stringResource(R.string.stats_footnote),
        modifier = Modifier.padding(16.dp),
        color = colors.muted,
        style = VibsTheme.type.caption,
    )
}
