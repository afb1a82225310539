/*
 * Renders a single lazy-list item: one padded line of muted body-style text, taken from the
 * stats_empty string resource.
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
fun LazyItemScope.StatsEmptyItem(colors: VibsColors) {
    // The text is localized through stringResource, so its wording comes from resources for the
    // current configuration.
    Text(
        text = stringResource(R.string.stats_empty),
        color = colors.muted,
        style = VibsTheme.type.body,
        modifier = Modifier.padding(16.dp),
    )
}
