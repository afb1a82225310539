/*
 * Builds the library page as a top bar, a hint, a horizontal row of minimum-duration items and a
 * rescan button. Two view models share the work: ThemeViewModel holds the prefs that the duration
 * items read and write, and LibraryScanViewModel both starts a rescan and reports the scan state.
 * The duration pref and the scan meet only through the library the scan builds, so a new minimum
 * shows up only after a rescan.
 */
package bar.vibs.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bar.vibs.app.R
import bar.vibs.app.data.repo.ScanState
import bar.vibs.app.ui.library.LibraryScanViewModel
import bar.vibs.app.ui.theme.ThemeViewModel
import bar.vibs.app.ui.theme.VibsTheme

/** Minimum song duration in seconds; 0 keeps every song. */
private val DurationOptions = listOf(0, 15, 30, 60, 120)

/**
 * Library settings: songs shorter than the chosen minimum are left out of the library at the next
 * scan, which the rescan button starts.
 */
@Composable
fun LibrarySettingsScreen(onBack: () -> Unit) {
    val c = VibsTheme.colors
    val themeViewModel: ThemeViewModel = hiltViewModel()
    val scanViewModel: LibraryScanViewModel = hiltViewModel()
    // prefs is kept as a State and handed whole to each duration item, because this function never
    // reads prefs.value itself.
    val prefs = themeViewModel.prefs.collectAsStateWithLifecycle()
    // scanState is unwrapped with by because this screen reads it directly for the button's
    // enabled flag; every state other than ScanState.Scanning enables the button.
    val scanState by scanViewModel.scanState.collectAsStateWithLifecycle()
    LazyColumn(Modifier.fillMaxSize()) {
        item { SettingsTopBar(stringResource(R.string.settings_library), onBack) }
        item { SectionHeader(stringResource(R.string.library_min_duration)) }
        item {
            Text(
                stringResource(R.string.library_min_duration_hint),
                color = c.muted,
                style = VibsTheme.type.caption,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        }
        item {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Items are built by index, and the list goes along with each index so an item can
                // look up its own value, e.g. index 2 is 30 seconds and index 0 is 0, which keeps
                // every song.
                items(DurationOptions.size) { index ->
                    LibraryDurationItem(index, DurationOptions, c, themeViewModel, prefs)
                }
            }
        }
        item {
            // Disabled while a scan runs; the repository ignores a second request anyway.
            Button(
                onClick = { scanViewModel.rescan() },
                enabled = scanState !is ScanState.Scanning,
                colors = ButtonDefaults.buttonColors(containerColor = c.accent, contentColor = c.onAccent),
                modifier = Modifier.padding(16.dp),
            ) {
                Text(stringResource(R.string.settings_rescan), style = VibsTheme.type.label)
            }
        }
    }
}
