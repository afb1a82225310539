/*
 * Draws one queue row and wires its tap and drag gestures to the playback view model. The caller
 * owns the state holders, and draggingIndex and dragOffsetPx are shared mutable holders: the drag
 * handler gets them and the layer transform reads them. currentIndex and queue come in as State
 * objects, so each row reads the current values itself rather than getting copies.
 */
package bar.vibs.app.ui.queue

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import bar.vibs.app.R
import bar.vibs.app.playback.PlayerConnection
import bar.vibs.app.ui.components.ArtworkImage
import bar.vibs.app.ui.player.PlaybackViewModel
import bar.vibs.app.ui.theme.VibsColors
import bar.vibs.app.ui.theme.VibsTheme
import kotlinx.collections.immutable.ImmutableList

/**
 * Row body for one queue entry: artwork and texts; tapping the row plays the
 * item, and the trailing drag handle starts a drag reorder. The dragged row
 * translates vertically by `dragOffsetPx` so it stays under the finger. The
 * now-playing title uses the accent colour.
 */
@Composable
internal fun RowScope.QueueRowContent(
    index: Int,
    entry: PlayerConnection.QueueEntry,
    currentIndex: State<Int>,
    queue: State<ImmutableList<PlayerConnection.QueueEntry>>,
    draggingIndex: MutableIntState,
    dragOffsetPx: MutableFloatState,
    rowHeightPx: Float,
    viewModel: PlaybackViewModel,
    colors: VibsColors,
) {
    // The height is fixed at 64.dp here, while the drag handler gets rowHeightPx as a separate
    // parameter from the caller.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(64.dp)
                .graphicsLayer {
                    // The states are read inside the graphicsLayer block, so offset changes during
                    // a drag update the layer without recomposing the row. Example: draggingIndex
                    // 3 with offset 48f shifts row 3 down 48 px, and every other row stays at 0f.
                    // The layer comes before clickable and padding, so the click area moves with
                    // the row.
                    translationY =
                        if (draggingIndex.intValue == index) dragOffsetPx.floatValue else 0f
                }.clickable { viewModel.playQueueItem(index) }
                .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null description marks the artwork as decorative, so screen readers use the title and
        // artist texts.
        ArtworkImage(
            entry.artworkUri,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
        )
        // weight(1f) gives the texts only the width left after the 40.dp artwork and the icon, so
        // long texts ellipsize instead of pushing the drag handle out.
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp),
        ) {
            // The accent matches by queue position, not by entry, and reading currentIndex here
            // recomposes the row when playback moves.
            Text(
                entry.title,
                style = VibsTheme.type.title,
                color = if (index == currentIndex.value) colors.accent else colors.bone,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                entry.artist,
                style = VibsTheme.type.body,
                color = colors.muted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Drag gesture handler, recreated when the row's index, row height,
        // queue or view model change.
        val dragHandler =
            remember(index, rowHeightPx, queue, viewModel) {
                // The handler receives the holders themselves, so its writes reach the layer
                // above. The key is the queue State object, not its list, so a new list value
                // keeps the same handler.
                QueueDragHandler(index, draggingIndex, dragOffsetPx, rowHeightPx, viewModel, queue)
            }
        // The gesture collector restarts whenever the row's index changes.
        Icon(
            Icons.Filled.DragHandle,
            contentDescription = stringResource(R.string.cd_drag_to_reorder),
            modifier = Modifier.pointerInput(index, dragHandler),
            tint = colors.muted,
        )
    }
}
