/*
 * Two bottom sheets for the now-playing screen. Each reads playback state from PlaybackViewModel
 * flows and sends the user's choice back through the view model's setters. SleepTimerSheet lists
 * fixed durations and an end-of-track option, and each row sets the timer and then closes the
 * sheet. SpeedSheet keeps a local slider value seeded from the saved speed and commits it,
 * together with the pitch flag, only when a drag ends or the switch is flipped. SheetOption draws
 * the shared clickable row.
 */
package bar.vibs.app.ui.nowplaying

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bar.vibs.app.R
import bar.vibs.app.playback.PlaybackService
import bar.vibs.app.ui.player.PlaybackViewModel
import bar.vibs.app.ui.theme.VibsTheme
import kotlin.math.roundToInt

/** Sleep-timer picker. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SleepTimerSheet(viewModel: PlaybackViewModel, onDismiss: () -> Unit) {
    val c = VibsTheme.colors
    // Only the null check on endsAt is used, to decide whether the cancel row is shown; its value
    // is never displayed.
    val endsAt by viewModel.sleepEndsAt.collectAsStateWithLifecycle()
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = c.surface) {
        Column(Modifier.padding(bottom = 24.dp)) {
            Text(stringResource(R.string.settings_sleep_timer),
                color = c.bone, style = VibsTheme.type.displaySm,
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp))
            // Positive values are minutes; the options below pass SLEEP_END_OF_TRACK and SLEEP_CANCEL.
            listOf(5, 15, 30, 60).forEach { min ->
                SheetOption(stringResource(R.string.sleep_minutes, min)) {
                    // setSleepTimer is called before onDismiss, so the choice is sent from the
                    // click handler before the sheet is removed.
                    viewModel.setSleepTimer(min); onDismiss()
                }
            }
            SheetOption(stringResource(R.string.sleep_end_of_track)) {
                viewModel.setSleepTimer(PlaybackService.SLEEP_END_OF_TRACK); onDismiss()
            }
            // The cancel row appears only while sleepEndsAt is non-null, and it uses the pulse
            // color to set it apart.
            if (endsAt != null) {
                SheetOption(stringResource(R.string.sleep_cancel), color = c.pulse) {
                    viewModel.setSleepTimer(PlaybackService.SLEEP_CANCEL); onDismiss()
                }
            }
        }
    }
}

/** Speed picker and pitch-correction toggle. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SpeedSheet(viewModel: PlaybackViewModel, onDismiss: () -> Unit) {
    val c = VibsTheme.colors
    val savedSpeed by viewModel.playbackSpeed.collectAsStateWithLifecycle()
    val pitchCorrection by viewModel.pitchCorrection.collectAsStateWithLifecycle()
    // Keying remember on savedSpeed resets the local value whenever the flow emits, for example
    // after setSpeed commits. During a drag only this local value changes, so the label follows
    // the thumb without a write on every frame.
    var speed by remember(savedSpeed) { mutableFloatStateOf(savedSpeed) }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = c.surface) {
        Column(Modifier.padding(horizontal = 24.dp).padding(bottom = 32.dp)) {
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    stringResource(R.string.speed_title),
                    color = c.bone, style = VibsTheme.type.displaySm,
                    modifier = Modifier.weight(1f),
                )
                // This label formats the local speed rather than the saved one, so it updates live
                // while dragging.
                Text(
                    stringResource(R.string.speed_value, speed),
                    color = c.accent, style = VibsTheme.type.mono,
                )
            }
            // Each raw value is rounded to the nearest 0.05. For example, 1.234 × 20 = 24.68,
            // which rounds to 25, and 25 / 20 = 1.25. Across the range 0.5 to 2 this gives 31
            // possible speeds. The commit sends the current pitchCorrection along with the speed.
            Slider(
                value = speed,
                onValueChange = { speed = (it * 20).roundToInt() / 20f }, // 0.05 steps
                valueRange = 0.5f..2f,
                colors = SliderDefaults.colors(
                    thumbColor = c.accent, activeTrackColor = c.accent,
                    inactiveTrackColor = c.surfaceRaised,
                ),
                onValueChangeFinished = { viewModel.setSpeed(speed, pitchCorrection) },
            )
            Row(
                Modifier.fillMaxWidth().height(48.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(stringResource(R.string.speed_pitch_correction),
                    color = c.bone, style = VibsTheme.type.title,
                    modifier = Modifier.weight(1f))
                // checked follows the flow, not local state, so the switch moves only after
                // pitchCorrection emits. A toggle also sends the current local speed.
                Switch(
                    checked = pitchCorrection,
                    onCheckedChange = { viewModel.setSpeed(speed, it) },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = c.onAccent, checkedTrackColor = c.accent,
                    ),
                )
            }
        }
    }
}

/**
 * Padding is applied after clickable, so the touch area includes the 24 dp horizontal inset. The
 * default color is read from the theme at each call.
 */
@Composable
private fun SheetOption(label: String, color: Color = VibsTheme.colors.bone, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = color, style = VibsTheme.type.title)
    }
}
