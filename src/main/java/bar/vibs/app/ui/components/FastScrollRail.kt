package bar.vibs.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import bar.vibs.app.data.db.LetterBucket
import bar.vibs.app.ui.theme.VibsTheme
import kotlinx.collections.immutable.ImmutableList

/**
 * One entry of the fast-scroll index: a letter group and the index of the first item in that group.
 */
data class LetterIndexEntry(val letter: String, val firstItemIndex: Int)

/**
 * Derive the jump index from a `letter -> count` aggregation ([LetterBucket]). When [ascending] is false
 * the buckets are walked in reverse. Labels not starting with `A-Z` (digits, symbols, empty) group under
 * `#`; a group points at the first item of its first bucket, counting every bucket before it.
 */
fun buildLetterIndex(buckets: List<LetterBucket>, ascending: Boolean): List<LetterIndexEntry> {
	val ordered = if (ascending) buckets else buckets.asReversed()
	// LinkedHashMap keeps groups in first-seen order, each with the running total where it was first seen.
	val grouped = LinkedHashMap<String, Int>()
	var runningTotal = 0
	for (bucket in ordered) {
		// An empty label gives null here and falls into "#". Lowercase labels merge with their
		// uppercase group.
		val uc = bucket.letter.firstOrNull()?.uppercaseChar()
		val group = if (uc != null && uc in 'A'..'Z') uc.toString() else "#"
		grouped.getOrPut(group) { runningTotal }
		runningTotal += bucket.count
	}
	return grouped.map { (group, first) -> LetterIndexEntry(group, first) }
}

/**
 * Thin column of letters at the trailing edge. Press or drag over a letter to jump to the first item
 * of its group.
 */
@Composable
fun FastScrollRail(
	entries: ImmutableList<LetterIndexEntry>,
	onJump: (firstItemIndex: Int) -> Unit,
	modifier: Modifier = Modifier,
) {
	// With fewer than two groups there is nothing to jump between, so no rail is drawn.
	if (entries.size < 2) return
	val haptics = LocalHapticFeedback.current
	val heightPx = remember { mutableStateOf(0) }
	val active = remember { mutableStateOf<String?>(null) }

	Box(modifier = modifier.fillMaxHeight(), contentAlignment = Alignment.CenterEnd) {
		// Bubble showing the active letter.
		active.value?.let { letter ->
			Box(
				Modifier
					.padding(end = 40.dp)
					.size(48.dp)
					.background(VibsTheme.colors.surfaceRaised, CircleShape),
				contentAlignment = Alignment.Center,
			) { Text(letter, color = VibsTheme.colors.bone, style = VibsTheme.type.displaySm) }
		}

		Column(
			modifier = Modifier
				.width(28.dp)
				.fillMaxHeight()
				.onSizeChanged { heightPx.value = it.height }
				.pointerInput(entries) {
					// Maps a vertical touch position to an entry and jumps when the letter changes.
					fun handle(y: Float) {
						val h = heightPx.value
						// Height is 0 until the first layout, and dividing by it would give no
						// usable fraction.
						if (h <= 0) return
						val frac = (y / h).coerceIn(0f, 0.999f)
						// The fraction is capped just below 1 so the index stays under
						// entries.size; with 5 entries, a touch at the bottom edge gives 5 × 0.999
						// = 4.995, which is index 4.
						val entry = entries[(entries.size * frac).toInt()]
						// Jumps and haptics fire only when the letter changes, so dragging within
						// one letter's band does nothing more.
						if (entry.letter != active.value) {
							active.value = entry.letter
							haptics.performHapticFeedback(HapticFeedbackType.SegmentTick)
							onJump(entry.firstItemIndex)
						}
					}
					awaitPointerEventScope {
						while (true) {
							// An event with no pressed pointer, such as a hover, is skipped until a press.
							val down = awaitPointerEvent(PointerEventPass.Initial).changes.firstOrNull { it.pressed }
								?: continue
							handle(down.position.y)
							while (true) {
								val event = awaitPointerEvent(PointerEventPass.Initial)
								val change = event.changes.firstOrNull { it.id == down.id } ?: break
								if (!change.pressed) break
								handle(change.position.y)
								// Consuming each move keeps other handlers from also acting on the
								// drag.
								change.consume()
							}
							// Clears the bubble and highlight on release or when the tracked
							// pointer disappears.
							active.value = null
						}
					}
				},
			verticalArrangement = Arrangement.SpaceEvenly,
			horizontalAlignment = Alignment.CenterHorizontally,
		) {
			entries.forEach { entry ->
				Text(
					entry.letter,
					style = VibsTheme.type.caption,
					color = if (entry.letter == active.value) VibsTheme.colors.accent else VibsTheme.colors.muted,
				)
			}
		}
	}
}
