/*
 * Supplies the shared pieces of the settings pages: a top bar, a section label, a switch row and a
 * radio row. The rows hold no state; each takes its current value and a callback, the caller
 * stores the change, and the new value comes back in as a parameter. Until that happens a row
 * keeps showing the old value. Colours and text styles all come from VibsTheme.
 */
package bar.vibs.app.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bar.vibs.app.ui.library.detail.ComposableSingletonsDetailScreens
import bar.vibs.app.ui.theme.VibsTheme

/** Back arrow and page title, shared by the pages opened from You. */
@Composable
internal fun SettingsTopBar(title: String, onBack: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The button only calls onBack and does no navigation of its own; its icon content is
        // ComposableSingletonsDetailScreens.backIcon.
        IconButton(onClick = onBack, content = ComposableSingletonsDetailScreens.backIcon)
        Text(title, color = VibsTheme.colors.bone, style = VibsTheme.type.displaySm)
    }
}

/** Upper-cased section label, padded like the list headers of the other screens. */
@Composable
internal fun SectionHeader(label: String) {
    Text(
        text = label.uppercase(),
        color = VibsTheme.colors.muted,
        style = VibsTheme.type.caption,
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
    )
}

/** A title, an optional hint below it, and a switch; the whole row toggles. */
@Composable
internal fun SwitchRow(title: String, hint: String?, checked: Boolean, onChange: (Boolean) -> Unit) {
    val c = VibsTheme.colors
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clickable { onChange(!checked) }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all the width left over, which pushes the switch to the
        // row's end.
        Column(Modifier.weight(1f)) {
            Text(title, color = c.bone, style = VibsTheme.type.title)
            if (hint != null) Text(hint, color = c.muted, style = VibsTheme.type.caption)
        }
        // The switch hands its new state to the same onChange, so a tap on the switch and a tap on
        // the row produce the same call.
        Switch(
            checked = checked,
            onCheckedChange = onChange,
            colors = SwitchDefaults.colors(checkedThumbColor = c.onAccent, checkedTrackColor = c.accent),
        )
    }
}

/** One choice of a single-choice group. */
@Composable
internal fun ChoiceRow(label: String, selected: Boolean, onClick: () -> Unit) {
    val c = VibsTheme.colors
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The row and the radio button share onClick, so either tap selects; tapping a row that is
        // already selected still calls onClick.
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(selectedColor = c.accent, unselectedColor = c.muted),
        )
        Text(label, color = c.bone, style = VibsTheme.type.title)
    }
}
