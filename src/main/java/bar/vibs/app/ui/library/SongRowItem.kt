package bar.vibs.app.ui.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap

import bar.vibs.app.domain.model.Song
import bar.vibs.app.domain.model.formatDuration
import bar.vibs.app.ui.components.TrackRow

import kotlinx.collections.immutable.ImmutableList

// Row shown for each song in the songs list. In selection mode a tap toggles
// the song's selection; a long press always toggles it.
@Composable
internal fun LazyItemScope.SongRowItem(
    index: Int,
    songs: State<ImmutableList<Song>>,
    selectionMode: Boolean,
    selectedSongs: SnapshotStateMap<Long, Song>,
    onSongClick: (Song) -> Unit,
) {
    // The song is read by index from the current list value each time this composes, so the index
    // must be within the current list; reading the state here ties recomposition to list changes.
    val song = songs.value[index]
    // Selection is keyed by song id, so the highlight follows the id rather than the row position.
    TrackRow(
        title = song.title,
        subtitle = song.artist,
        trailingText = formatDuration(song.durationMs),
        onClick = {
            if (selectionMode) toggle(selectedSongs, song) else onSongClick(song)
        },
        artworkUri = song.artworkUri,
        enabled = song.isSupported,
        onLongClick = { toggle(selectedSongs, song) },
        selected = song.id in selectedSongs,
    )
}
