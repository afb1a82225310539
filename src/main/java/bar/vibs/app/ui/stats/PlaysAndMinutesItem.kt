/*
 * Renders one lazy-list row that shows two monthly totals side by side, plays and minutes, each as
 * a large coloured figure above a muted caption. Both values come in as Compose State objects.
 * Reading .value here subscribes this item to recomposition whenever the caller updates them.
 */
package bar.vibs.app.ui.stats

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import bar.vibs.app.R
import bar.vibs.app.ui.theme.VibsColors
import bar.vibs.app.ui.theme.VibsTheme

@Composable
fun LazyItemScope.PlaysAndMinutesItem(
    colors: VibsColors,
    plays: State<Int>,
    minutes: State<Long>,
) {
    Row(Modifier.fillMaxWidth().padding(16.dp)) {
        // Both columns have weight 1f, so the row splits evenly in half whatever the digit count
        // of each number.
        Column(Modifier.weight(1f)) {
            Text(
                text = "${plays.value}",
                color = colors.accent,
                style = VibsTheme.type.displayLg,
            )
            Text(
                stringResource(R.string.stats_plays_this_month),
                color = colors.muted,
                style = VibsTheme.type.caption,
            )
        }
        Column(Modifier.weight(1f)) {
            // The Long is printed raw through a string template, with no grouping separators;
            // 12345 shows as 12345.
            Text(
                text = "${minutes.value}",
                color = colors.mint,
                style = VibsTheme.type.displayLg,
            )
            Text(
                stringResource(R.string.stats_minutes_this_month),
                color = colors.muted,
                style = VibsTheme.type.caption,
            )
        }
    }
}
