package bar.vibs.app.ui.queue

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import bar.vibs.app.playback.PlayerConnection
import bar.vibs.app.ui.player.PlaybackViewModel
import kotlin.math.roundToInt
import kotlinx.collections.immutable.ImmutableList

/**
 * Drag-to-reorder on a queue row's handle: while dragging, the row follows the finger through
 * [dragOffsetPx]; on release it moves by the whole rows it was dragged over. It is the block of
 * `pointerInput`, whose receiver arrives as the parameter.
 */
internal class QueueDragHandler(
    private val index: Int,
    private val draggingIndex: MutableIntState,
    private val dragOffsetPx: MutableFloatState,
    private val rowHeightPx: Float,
    private val viewModel: PlaybackViewModel,
    private val queue: State<ImmutableList<PlayerConnection.QueueEntry>>,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectVerticalDragGestures(
            onDragStart = {
                draggingIndex.intValue = index
                dragOffsetPx.floatValue = 0f
            },
            onDragEnd = {
                val target = (index + (dragOffsetPx.floatValue / rowHeightPx).roundToInt())
                    .coerceIn(0, queue.value.lastIndex)
                if (target != index) viewModel.moveQueueItem(index, target)
                reset()
            },
            onDragCancel = { reset() },
            onVerticalDrag = { change, dy ->
                change.consume()
                dragOffsetPx.floatValue += dy
            },
        )
    }

    private fun reset() {
        draggingIndex.intValue = -1
        dragOffsetPx.floatValue = 0f
    }
}
