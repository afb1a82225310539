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

/**
 * [LazyItemScope] body for the "Top songs" section header row.
 */
internal class TopSongsHeader(
    private val colors: VibsColors,
) {
    /**
     * Header row shown above the top-songs list, in the same lazy list as the other rows.
     */
    @Composable
    @Suppress(
        "ComposableParametersOrdering",
        "ComposableFunctionName",
        "ParameterWrappingIndent",
        "UnusedReceiverParameter",
    )
    // Deliberate: LazyItemScope receiver keeps this a row body.
    operator fun LazyItemScope.invoke() {
        // The label is upper-cased in code, so the resource holds normal case; uppercase() is
        // locale-invariant.
        Text(
            text = stringResource(R.string.stats_top_songs).uppercase(),
            style = VibsTheme.type.caption,
            color = colors.muted,
            modifier = Modifier.padding(start = 16.dp, end = 0.dp, top = 16.dp, bottom = 4.dp),
        )
    }
}
