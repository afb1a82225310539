/*
 * Jumps the lazy list straight to the given index, without animation.
 */
package bar.vibs.app.ui.library

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToItem(listState: LazyListState, index: Int) {
    listState.scrollToItem(index)
}
