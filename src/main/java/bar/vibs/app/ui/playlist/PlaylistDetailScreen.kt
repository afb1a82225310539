/*
 * Renders one playlist as a single LazyColumn. It holds a top bar, a header once the playlist row
 * has loaded, a shared songs caption, then one TrackRow per song from PlaylistDetailViewModel. A
 * tap passes the song and its position to onPlay. Rows for unsupported songs are disabled.
 */
package bar.vibs.app.ui.playlist

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bar.vibs.app.R
import bar.vibs.app.domain.model.Song
import bar.vibs.app.domain.model.formatDuration
import bar.vibs.app.ui.components.TrackRow
import bar.vibs.app.ui.library.detail.ComposableSingletonsDetailScreens
import bar.vibs.app.ui.library.detail.DetailHeader
import bar.vibs.app.ui.library.detail.DetailTopBar

/** A playlist's songs in order; a tap plays the playlist from that song's position. */
@Composable
fun PlaylistDetailScreen(onBack: () -> Unit, onPlay: (Song, Int) -> Unit) {
    val vm: PlaylistDetailViewModel = hiltViewModel()
    val playlist by vm.playlist.collectAsStateWithLifecycle()
    val songs by vm.songs.collectAsStateWithLifecycle()
    LazyColumn(Modifier.fillMaxSize()) {
        item { DetailTopBar(onBack) }
        // No header item is added while playlist is null, before the first emission or if the
        // repository yields none. The count is songs.size, so a song listed twice counts twice.
        playlist?.let { pl -> item { DetailHeader(pl.name, stringResource(R.string.songs_count, songs.size)) } }
        item(contentType = "header", content = ComposableSingletonsDetailScreens.songsHeader)
        // Keyed by position: a song may be in the playlist more than once.
        items(songs.size, contentType = { "song" }) { index ->
            val song = songs[index]
            // index is the row's position, not the song id. For a song that appears twice, each
            // row starts playback from its own occurrence.
            TrackRow(
                title = song.title,
                subtitle = song.artist,
                trailingText = formatDuration(song.durationMs),
                onClick = { onPlay(song, index) },
                artworkUri = song.artworkUri,
                enabled = song.isSupported,
            )
        }
    }
}
