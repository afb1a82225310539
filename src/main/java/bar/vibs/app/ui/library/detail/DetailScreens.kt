/*
 * Composables for the album, artist, genre and folder detail pages, each drawn as one LazyColumn:
 * a back bar, a header once the item has loaded, then a songs header and the song rows. Each
 * screen reads its own view model and hands taps out through callbacks. songItems adds the songs
 * header and rows to any of these lists, reading songs by index from a State so that changes are
 * picked up when items are read.
 */
package bar.vibs.app.ui.library.detail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bar.vibs.app.R
import bar.vibs.app.domain.model.Song
import bar.vibs.app.domain.model.formatDuration
import bar.vibs.app.ui.components.ArtworkImage
import bar.vibs.app.ui.components.TrackRow
import bar.vibs.app.ui.theme.VibsTheme
import kotlinx.collections.immutable.ImmutableList

/** The back arrow above a detail list. */
@Composable
internal fun DetailTopBar(onBack: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack, content = ComposableSingletonsDetailScreens.backIcon)
    }
}

/** Title block of a detail screen: optional artwork, the name, and a line under it. */
@Composable
internal fun DetailHeader(title: String, subtitle: String, artworkUri: String? = null, showArtwork: Boolean = false) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        if (showArtwork) {
            // Drawn at 200 dp and centred; requestedSizePx asks for 512 px, set apart from the
            // drawn size.
            ArtworkImage(
                uri = artworkUri,
                contentDescription = stringResource(R.string.cd_artwork),
                modifier = Modifier.size(200.dp).align(Alignment.CenterHorizontally),
                cornerRadius = 16.dp,
                requestedSizePx = 512,
            )
        }
        // The title may take two lines before it ellipsizes. The subtitle below has no line limit.
        Text(
            title,
            style = VibsTheme.type.displaySm,
            color = VibsTheme.colors.bone,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 12.dp),
        )
        Text(subtitle, style = VibsTheme.type.caption, color = VibsTheme.colors.muted)
    }
}

/** The "SONGS" header and one row per song; a tap hands the song on. */
internal fun LazyListScope.songItems(
    songs: State<ImmutableList<Song>>,
    subtitle: (Song) -> String,
    onSongClick: (Song) -> Unit,
) {
    item(contentType = "header", content = ComposableSingletonsDetailScreens.songsHeader)
    // Keyed by song id. Unsupported songs are still listed, but their rows are not enabled.
    items(songs.value.size, key = { songs.value[it].id }, contentType = { "song" }) { index ->
        val song = songs.value[index]
        TrackRow(
            title = song.title,
            subtitle = subtitle(song),
            trailingText = formatDuration(song.durationMs),
            onClick = { onSongClick(song) },
            artworkUri = song.artworkUri,
            enabled = song.isSupported,
        )
    }
}

@Composable
fun AlbumDetailScreen(onBack: () -> Unit, onSongClick: (Song) -> Unit) {
    val vm: AlbumDetailViewModel = hiltViewModel()
    val album by vm.album.collectAsStateWithLifecycle()
    val songs = vm.songs.collectAsStateWithLifecycle()
    LazyColumn(Modifier.fillMaxSize()) {
        item { DetailTopBar(onBack) }
        // The header is added only once the album has loaded. Until then the songs come straight
        // after the back bar.
        album?.let { al ->
            item {
                // listOfNotNull drops the null parts, and a year of 0 or less becomes null.
                // Example: artist X, year 0 and 9 songs give "X · " followed by the songs_count
                // text for 9.
                DetailHeader(
                    title = al.name,
                    subtitle = listOfNotNull(
                        al.artistName,
                        al.year.takeIf { it > 0 }?.toString(),
                        stringResource(R.string.songs_count, al.songCount),
                    ).joinToString(" · "),
                    artworkUri = al.artworkUri,
                    showArtwork = true,
                )
            }
        }
        songItems(songs, { it.artist }, onSongClick)
    }
}

@Composable
fun ArtistDetailScreen(onBack: () -> Unit, onAlbumClick: (Long) -> Unit, onSongClick: (Song) -> Unit) {
    val vm: ArtistDetailViewModel = hiltViewModel()
    val artist by vm.artist.collectAsStateWithLifecycle()
    val albums = vm.albums.collectAsStateWithLifecycle()
    val songs = vm.songs.collectAsStateWithLifecycle()
    LazyColumn(Modifier.fillMaxSize()) {
        item { DetailTopBar(onBack) }
        artist?.let { ar ->
            item {
                DetailHeader(ar.name, stringResource(R.string.albums_and_songs, ar.albumCount, ar.songCount))
            }
        }
        // The whole albums section is a single list item, not one item per album.
        item(contentType = "albums") { ArtistAlbumsSection(albums, onAlbumClick).invoke(this) }
        item(contentType = "header", content = ComposableSingletonsDetailScreens.songsHeader)
        // The artist's songs use their own row content instead of songItems, but keep the same
        // header, keys and content type.
        items(songs.value.size, key = { songs.value[it].id }, contentType = { "song" }) { index ->
            ArtistSongRow(songs, onSongClick).invoke(this, index)
        }
    }
}

@Composable
fun GenreDetailScreen(onBack: () -> Unit, onSongClick: (Song) -> Unit) {
    val vm: GenreDetailViewModel = hiltViewModel()
    val genre by vm.genre.collectAsStateWithLifecycle()
    val songs = vm.songs.collectAsStateWithLifecycle()
    LazyColumn(Modifier.fillMaxSize()) {
        item { DetailTopBar(onBack) }
        // The header appears once the genre loads, and shows the genre's name and song count.
        genre?.let { g -> item { DetailHeader(g.name, stringResource(R.string.songs_count, g.songCount)) } }
        songItems(songs, { it.artist }, onSongClick)
    }
}

@Composable
fun FolderDetailScreen(onBack: () -> Unit, onPlay: (Song) -> Unit) {
    val vm: FolderDetailViewModel = hiltViewModel()
    val folder by vm.folder.collectAsStateWithLifecycle()
    val songs = vm.songs.collectAsStateWithLifecycle()
    LazyColumn(Modifier.fillMaxSize()) {
        item { DetailTopBar(onBack) }
        // The folder's subtitle is its path.
        folder?.let { f -> item { DetailHeader(f.name, f.path) } }
        songItems(songs, { it.artist }, onPlay)
    }
}
