/*
 * Shows a top bar, a section header and one radio row per ThemeMode entry, marking the row that
 * equals the stored prefs.theme. Tapping a row writes that mode through ThemeViewModel.update, and
 * the new prefs value flows back in to move the selection.
 */
package bar.vibs.app.ui.settings

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bar.vibs.app.R
import bar.vibs.app.data.prefs.ThemeMode
import bar.vibs.app.ui.theme.ThemeViewModel

/** Theme choice: follow the system, or always light or dark. The app's theme reads the stored mode. */
@Composable
fun AppearanceSettingsScreen(onBack: () -> Unit) {
    val viewModel: ThemeViewModel = hiltViewModel()
    val prefs by viewModel.prefs.collectAsStateWithLifecycle()
    LazyColumn(Modifier.fillMaxSize()) {
        item { SettingsTopBar(stringResource(R.string.settings_appearance), onBack) }
        item { SectionHeader(stringResource(R.string.appearance_theme)) }
        items(ThemeMode.entries) { mode ->
            val label = when (mode) {
                ThemeMode.SYSTEM -> R.string.theme_system
                ThemeMode.LIGHT -> R.string.theme_light
                ThemeMode.DARK -> R.string.theme_dark
            }
            // The mark follows the collected prefs rather than the tap, so a row shows as selected
            // only once the store has emitted the new mode; copy changes theme alone and leaves
            // every other pref as stored.
            ChoiceRow(stringResource(label), selected = prefs.theme == mode) {
                viewModel.update { it.copy(theme = mode) }
            }
        }
    }
}
