/*
 * Draws one track row for the song at a given index of a State-held list, showing title, album,
 * formatted duration and artwork, and passes the whole Song to onSongClick when tapped.
 */
package bar.vibs.app.ui.library.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import bar.vibs.app.domain.model.Song
import bar.vibs.app.domain.model.formatDuration
import bar.vibs.app.ui.components.TrackRow

import kotlinx.collections.immutable.ImmutableList

/** One row of the artist's song list. */
internal class ArtistSongRow(
    private val songs: State<ImmutableList<Song>>,
    private val onSongClick: (Song) -> Unit,
) {
    @Composable
    @Suppress("UnusedParameter")
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within the current list. Reading value during composition makes the
        // row recompose when the list changes.
        val song = songs.value[index]

        TrackRow(
            title = song.title,
            subtitle = song.album,
            trailingText = formatDuration(song.durationMs),
            onClick = { onSongClick(song) },
            artworkUri = song.artworkUri,
            enabled = song.isSupported,
        )
    }
}
