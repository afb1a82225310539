/*
 * Shows the You title and a fixed list of seven rows, each an icon and a label that opens a page
 * through a callback passed in. Navigation stays with the caller: this screen only invokes the
 * callback paired with the tapped row. Row order comes from the entries list, not from the order
 * of the parameters, so About is shown last even though its callback is the fifth parameter.
 */
package bar.vibs.app.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Equalizer
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import bar.vibs.app.R
import bar.vibs.app.ui.theme.VibsTheme

/** The You tab: one row per settings page, plus Stats and AI. */
@Composable
fun YouScreen(
    onOpenAppearance: () -> Unit,
    onOpenLibrary: () -> Unit,
    onOpenPlayback: () -> Unit,
    onOpenEqualizer: () -> Unit,
    onOpenAbout: () -> Unit,
    onOpenStats: () -> Unit,
    onOpenAi: () -> Unit,
) {
    val c = VibsTheme.colors
    // Rows appear in this order, each with the page its tap opens.
    val entries = listOf(
        SettingsGroup(R.string.settings_appearance, Icons.Filled.Palette) to onOpenAppearance,
        SettingsGroup(R.string.settings_library, Icons.Filled.LibraryMusic) to onOpenLibrary,
        SettingsGroup(R.string.settings_playback, Icons.Filled.PlayCircle) to onOpenPlayback,
        SettingsGroup(R.string.settings_equalizer, Icons.Filled.Equalizer) to onOpenEqualizer,
        SettingsGroup(R.string.stats_title, Icons.Filled.BarChart) to onOpenStats,
        SettingsGroup(R.string.ai_title, Icons.Filled.AutoAwesome) to onOpenAi,
        SettingsGroup(R.string.settings_about, Icons.Filled.Info) to onOpenAbout,
    )
    LazyColumn(Modifier.fillMaxSize()) {
        item {
            Text(
                stringResource(R.string.tab_you),
                color = c.bone,
                style = VibsTheme.type.displayLg,
                modifier = Modifier.padding(16.dp),
            )
        }
        // Rows are built by index into entries, and each pair is split into its SettingsGroup and
        // its callback; adding a page takes both a new callback parameter and a new entry.
        items(entries.size) { index ->
            val (group, onOpen) = entries[index]
            // Every row has a fixed 56 dp height, and the whole row is clickable, not only the
            // icon or the label.
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .clickable(onClick = onOpen)
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has no content description, so accessibility services announce only the
                // label text next to it.
                Icon(group.icon, contentDescription = null, tint = c.accent)
                // labelRes is resolved during composition, so the label follows the current locale
                // and configuration.
                Text(
                    stringResource(group.labelRes),
                    color = c.bone,
                    style = VibsTheme.type.title,
                    modifier = Modifier.padding(start = 16.dp),
                )
            }
        }
    }
}
