/*
 * Shows the playback queue in a modal bottom sheet driven by PlaybackViewModel. The sheet owns the
 * drag state shared by all rows: which index is being dragged and by how many pixels. It passes
 * that state, the row height in pixels and the view model to each QueueRowContent. A header row
 * offers saving the queue through NameDialog and clearing it. Both buttons are disabled while the
 * queue is empty.
 */
package bar.vibs.app.ui.queue

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bar.vibs.app.R
import bar.vibs.app.ui.player.PlaybackViewModel
import bar.vibs.app.ui.playlist.NameDialog
import bar.vibs.app.ui.theme.VibsTheme
import kotlinx.collections.immutable.toImmutableList

/** The queue: tap a row to play it, drag its handle to move it; save it as a playlist or clear it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QueueSheet(viewModel: PlaybackViewModel, onDismiss: () -> Unit) {
    val c = VibsTheme.colors
    val entries = viewModel.queue.collectAsStateWithLifecycle()
    // derivedStateOf copies the collected list into an ImmutableList only when entries changes, so
    // recompositions that leave the queue alone reuse the same list. The same State object is
    // handed to every row.
    val queue = remember { derivedStateOf { entries.value.toImmutableList() } }
    val currentIndex = viewModel.currentIndex.collectAsStateWithLifecycle()
    // -1 means no row is being dragged. All rows share these two states, so only one drag is
    // tracked at a time.
    val draggingIndex = remember { mutableIntStateOf(-1) }
    val dragOffsetPx = remember { mutableFloatStateOf(0f) }
    // Matches QueueRowContent's 64 dp row.
    val rowHeightPx = with(LocalDensity.current) { 64.dp.toPx() }
    // True while the name dialog is shown; both confirm and dismiss set it back to false.
    var naming by remember { mutableStateOf(false) }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = c.surface) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(R.string.queue_title),
                color = c.bone,
                style = VibsTheme.type.displaySm,
                modifier = Modifier.weight(1f),
            )
            TextButton(onClick = { naming = true }, enabled = queue.value.isNotEmpty()) {
                Text(stringResource(R.string.queue_save_as_playlist), color = c.accent, style = VibsTheme.type.label)
            }
            // Clearing also dismisses the sheet in the same click.
            TextButton(onClick = { viewModel.clearQueue(); onDismiss() }, enabled = queue.value.isNotEmpty()) {
                Text(stringResource(R.string.queue_clear), color = c.muted, style = VibsTheme.type.label)
            }
        }
        LazyColumn(Modifier.padding(bottom = 24.dp)) {
            itemsIndexed(queue.value) { index, entry ->
                Row {
                    QueueRowContent(
                        index, entry, currentIndex, queue, draggingIndex, dragOffsetPx, rowHeightPx, viewModel, c,
                    )
                }
            }
        }
    }
    // Composed after the sheet rather than inside it, so it shows while the sheet is open. Its
    // title reuses the save button's label.
    if (naming) {
        // initial is empty, so each opening starts blank. The trimmed name goes to
        // saveQueueAsPlaylist, which leaves out entries whose songId is zero or below.
        NameDialog(
            title = stringResource(R.string.queue_save_as_playlist),
            initial = "",
            onConfirm = { name -> viewModel.saveQueueAsPlaylist(name); naming = false },
            onDismiss = { naming = false },
        )
    }
}
