package bar.vibs.app.ui.settings

import android.media.audiofx.Equalizer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bar.vibs.app.R
import bar.vibs.app.playback.PlaybackService
import bar.vibs.app.ui.theme.ThemeViewModel
import bar.vibs.app.ui.theme.VibsTheme

/**
 * Equalizer on/off and preset. The choice is stored in the prefs and PlaybackService applies it
 * to the player's audio session; this screen only reads what that session's equalizer offers.
 */
@Composable
fun EqualizerScreen(onBack: () -> Unit) {
    val c = VibsTheme.colors
    val viewModel: ThemeViewModel = hiltViewModel()
    val prefs = viewModel.prefs.collectAsStateWithLifecycle()
    val sessionId by PlaybackService.audioSessionId.collectAsStateWithLifecycle()
    val caps = remember(sessionId) { eqCapabilities(sessionId) }
    LazyColumn(Modifier.fillMaxSize()) {
        item { SettingsTopBar(stringResource(R.string.settings_equalizer), onBack) }
        if (caps == null) {
            item {
                Text(
                    stringResource(R.string.eq_unavailable),
                    color = c.muted,
                    style = VibsTheme.type.body,
                    modifier = Modifier.padding(16.dp),
                )
            }
            return@LazyColumn
        }
        item {
            SwitchRow(stringResource(R.string.eq_enabled), null, prefs.value.eqEnabled) { on ->
                viewModel.update { it.copy(eqEnabled = on) }
            }
        }
        item { SectionHeader(stringResource(R.string.eq_presets)) }
        item {
            // Item 0 is the custom curve, then one chip per device preset.
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(caps.presetNames.size + 1) { index ->
                    EqualizerPresetItem(index, c, viewModel, prefs, caps)
                }
            }
        }
        item {
            Text(
                caps.bandFreqLabels.joinToString(" · "),
                color = c.muted,
                style = VibsTheme.type.mono,
                modifier = Modifier.padding(16.dp),
            )
        }
    }
}

/**
 * Reads bands and presets from an equalizer on [sessionId], or null when there is no session
 * or the device offers no equalizer on it. The probe has a lower priority than the service's
 * own equalizer so it never takes control of the session, and is released right away.
 */
private fun eqCapabilities(sessionId: Int): EqCapabilities? {
    if (sessionId == 0) return null
    val eq = runCatching { Equalizer(-1, sessionId) }.getOrNull() ?: return null
    return try {
        val bands = eq.numberOfBands.toInt()
        val range = eq.bandLevelRange
        EqCapabilities(
            bandCount = bands,
            levelRange = range[0].toInt()..range[1].toInt(),
            // Centre frequencies come in milliHertz.
            bandFreqLabels = (0 until bands).map { band ->
                val hz = eq.getCenterFreq(band.toShort()) / 1000
                if (hz >= 1000) "${hz / 1000}.${hz % 1000 / 100} kHz" else "$hz Hz"
            },
            presetNames = (0 until eq.numberOfPresets).map { eq.getPresetName(it.toShort()) },
        )
    } catch (e: RuntimeException) {
        null
    } finally {
        eq.release()
    }
}
