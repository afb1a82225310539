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
 * The EQ preset chip for list item `index`. Item 0 is the custom curve,
 * the following items map to [EqCapabilities.presetNames].
 */
@Composable
internal fun LazyItemScope.EqualizerPresetItem(
    index: Int,
    colors: VibsColors,
    viewModel: ThemeViewModel,
    prefs: State<UserPrefs>,
    caps: EqCapabilities,
) {
    // -1 = custom, n>=0 = presetNames[n]
    val preset = index - 1
    // Exactly one chip matches the stored eqPreset, so selection is exclusive across the list.
    val selected = prefs.value.eqPreset == preset
    // With the equalizer off every preset chip is disabled, including custom.
    val eqEnabled = prefs.value.eqEnabled
    val chipColors = FilterChipDefaults.filterChipColors(
        labelColor = colors.muted,
        selectedContainerColor = colors.surfaceRaised,
        selectedLabelColor = colors.bone,
    )
    // Keyed on viewModel and preset, so the same lambda is kept across recompositions and only
    // rebuilt when the item targets a different preset.
    val cbPreset = remember(viewModel, preset) {
        { viewModel.update { s -> s.copy(eqPreset = preset) } }
    }
    FilterChip(
        selected = selected,
        onClick = cbPreset,
        label = {
            Text(
                text = when {
                    // Index 0 maps to preset -1 and is labelled custom instead of indexing
                    // presetNames. presetNames must hold at least index entries, or the lookup
                    // throws.
                    preset < 0 -> stringResource(R.string.eq_custom)
                    else -> caps.presetNames[preset]
                },
                style = VibsTheme.type.label,
            )
        },
        enabled = eqEnabled,
        shape = CircleShape,
        colors = chipColors,
    )
}
