/*
 * Builds the playback page as one lazy list: a replay-gain group with one radio row per
 * ReplayGainMode entry, then a switch for skipping silence and one for remembering long audio.
 * Every control reads its value from the collected prefs and writes back through
 * ThemeViewModel.update by copying the current UserPrefs with a single field changed, so the other
 * settings keep their stored values.
 */
package bar.vibs.app.ui.settings

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bar.vibs.app.R
import bar.vibs.app.data.prefs.ReplayGainMode
import bar.vibs.app.ui.theme.ThemeViewModel
import bar.vibs.app.ui.theme.VibsTheme

/** The playback settings PlaybackService reads from the prefs. */
@Composable
fun PlaybackSettingsScreen(onBack: () -> Unit) {
    val c = VibsTheme.colors
    val viewModel: ThemeViewModel = hiltViewModel()
    val prefs by viewModel.prefs.collectAsStateWithLifecycle()
    LazyColumn(Modifier.fillMaxSize()) {
        item { SettingsTopBar(stringResource(R.string.settings_playback), onBack) }
        item { SectionHeader(stringResource(R.string.playback_replay_gain)) }
        item {
            Text(
                stringResource(R.string.playback_replay_gain_hint),
                color = c.muted,
                style = VibsTheme.type.caption,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        }
        // The selected row is the one equal to prefs.replayGain; because the when below has no
        // else branch, a new ReplayGainMode entry does not compile until it gets a label here.
        items(ReplayGainMode.entries) { mode ->
            val label = when (mode) {
                ReplayGainMode.OFF -> R.string.replay_gain_off
                ReplayGainMode.TRACK -> R.string.replay_gain_track
                ReplayGainMode.ALBUM -> R.string.replay_gain_album
            }
            ChoiceRow(stringResource(label), selected = prefs.replayGain == mode) {
                viewModel.update { it.copy(replayGain = mode) }
            }
        }
        // Both switches pass a hint that SwitchRow shows under the title, and their lambda
        // receives the new checked state, which is stored as given rather than toggled again.
        item {
            SwitchRow(
                stringResource(R.string.playback_skip_silence),
                stringResource(R.string.playback_skip_silence_hint),
                prefs.skipSilence,
            ) { on -> viewModel.update { it.copy(skipSilence = on) } }
        }
        item {
            SwitchRow(
                stringResource(R.string.playback_long_audio_memory),
                stringResource(R.string.playback_long_audio_memory_hint),
                prefs.rememberLongAudio,
            ) { on -> viewModel.update { it.copy(rememberLongAudio = on) } }
        }
    }
}
