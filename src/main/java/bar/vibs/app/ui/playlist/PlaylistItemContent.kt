/*
 * Draws one row of a lazy playlist list for a given index, reading the row's playlist from the
 * shared `playlists` state and its cover images from `mosaics`, keyed by playlist id. A tap passes
 * the playlist id to `onPlaylistClick`, while a long press writes the whole row into the shared
 * `actionsFor` state for other UI to read.
 */
package bar.vibs.app.ui.playlist

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import bar.vibs.app.R
import bar.vibs.app.data.db.PlaylistRow
import bar.vibs.app.ui.theme.VibsTheme

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf

/**
 * State holders are kept instead of plain values, so each row reads the current list and mosaics
 * when it composes.
 */
class PlaylistItemContent(
    private val onPlaylistClick: (Long) -> Unit,
    private val playlists: State<ImmutableList<PlaylistRow>>,
    private val actionsFor: MutableState<PlaylistRow?>,
    private val mosaics: State<ImmutableMap<Long, ImmutableList<String>>>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // `index` must be within the current list, since list indexing throws when it is out of
        // range.
        val playlist = playlists.value[index]
        // Long press selects the playlist for the actions menu
        val onLongClick = remember(playlist) { { actionsFor.value = playlist } }
        // The lambda is keyed on both the callback and the playlist, so a reused row never sends
        // an earlier playlist's id.
        val onClick = remember(onPlaylistClick, playlist) { { onPlaylistClick(playlist.id) } }
        Row(
            modifier = Modifier.fillMaxWidth().height(64.dp).combinedClickable(onClick = onClick, onLongClick = onLongClick)
                .padding(horizontal = 16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,
        ) {
            // A playlist with no entry in `mosaics` gets an empty list instead of null.
            PlaylistMosaic(mosaics.value[playlist.id] ?: persistentListOf(), Modifier.size(48.dp))
            Column(
                modifier = Modifier.weight(1f).padding(horizontal = 12.dp), verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = playlist.name, color = VibsTheme.colors.bone, overflow = TextOverflow.Ellipsis,
                    maxLines = 1, style = VibsTheme.type.title,
                )
                // The `songs_count` string resource receives `songCount` as its format argument.
                Text(
                    text = stringResource(R.string.songs_count, playlist.songCount), color = VibsTheme.colors.muted,
                    style = VibsTheme.type.body,
                )
            }
        }
    }
}
