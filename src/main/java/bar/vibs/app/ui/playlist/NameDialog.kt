/*
 * Shows a Material alert dialog with one single-line field seeded from initial. The dialog never
 * closes itself: the caller must hide it from onConfirm or onDismiss, and onConfirm gets the name
 * with surrounding whitespace removed.
 */
package bar.vibs.app.ui.playlist

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import bar.vibs.app.R
import bar.vibs.app.ui.theme.VibsTheme

/** Asks for a playlist name; Save is enabled once the name is not blank, and gets it trimmed. */
@Composable
fun NameDialog(
    title: String,
    initial: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // rememberSaveable keeps the typed text across configuration changes. initial is read only on
    // first composition, so a later change to initial does not reset the field.
    var name by rememberSaveable { mutableStateOf(initial) }
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = VibsTheme.colors.surfaceRaised,
        title = { Text(title, style = VibsTheme.type.displaySm, color = VibsTheme.colors.bone) },
        text = {
            OutlinedTextField(value = name, onValueChange = { name = it }, singleLine = true, textStyle = VibsTheme.type.body)
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(name.trim()) }, enabled = name.isNotBlank()) {
                Text(stringResource(R.string.action_save), style = VibsTheme.type.label)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel), style = VibsTheme.type.label) }
        },
    )
}
