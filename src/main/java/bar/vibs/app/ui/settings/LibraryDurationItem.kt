/*
 * Renders one library minimum-duration option as a filter chip that reads and writes a single
 * preference. The chip is selected when the stored minimum equals its option. A click copies the
 * prefs with that option through the theme view model's update.
 */
package bar.vibs.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import bar.vibs.app.R
import bar.vibs.app.data.prefs.UserPrefs
import bar.vibs.app.ui.theme.ThemeViewModel
import bar.vibs.app.ui.theme.VibsColors
import bar.vibs.app.ui.theme.VibsTheme

/**
 * The library minimum-duration chip for `options[index]`. A duration of 0
 * is shown as "all".
 */
@Composable
internal fun LazyItemScope.LibraryDurationItem(
    index: Int,
    options: List<Int>,
    colors: VibsColors,
    themeViewModel: ThemeViewModel,
    prefs: State<UserPrefs>,
) {
    // The index must lie within options, or the lookup throws.
    val opt = options[index]
    // The match must be exact, so a stored value that is not in options leaves every chip
    // unselected.
    val selected = prefs.value.minDurationSec == opt
    val chipColors = FilterChipDefaults.filterChipColors(
        labelColor = colors.muted,
        selectedContainerColor = colors.surfaceRaised,
        selectedLabelColor = colors.bone,
    )
    // Keyed on the view model and the option, so the same click lambda is kept across
    // recompositions until either changes.
    val cbDuration = remember(themeViewModel, opt) {
        { themeViewModel.update { s -> s.copy(minDurationSec = opt) } }
    }
    // Unlike the EQ chip, no enabled flag is passed, so this chip stays clickable.
    FilterChip(
        selected = selected,
        onClick = cbDuration,
        label = {
            Text(
                text = when {
                    // Any other value, such as 30, becomes the format argument of
                    // duration_seconds.
                    opt == 0 -> stringResource(R.string.duration_all)
                    else -> stringResource(R.string.duration_seconds, opt)
                },
                style = VibsTheme.type.label,
            )
        },
        shape = CircleShape,
        colors = chipColors,
    )
}
