/*
 * Jumps the album list straight to an index, with no animation.
 */
package bar.vibs.app.ui.library

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollAlbumsToItem(listState: LazyListState, index: Int) = listState.scrollToItem(index)
