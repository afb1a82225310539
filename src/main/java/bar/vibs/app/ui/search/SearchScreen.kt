/*
 * Builds the search page as a single LazyColumn from SearchViewModel's query, results and recent
 * searches. A blank query shows the recent list with a clear button. A non-blank query with
 * results shows a no-results line when all four lists are empty, then one captioned section per
 * non-empty list through the section helper. Every result click first calls rememberQuery, then
 * hands the song or id to the caller's callback.
 */
package bar.vibs.app.ui.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bar.vibs.app.R
import bar.vibs.app.domain.model.Song
import bar.vibs.app.domain.model.formatDuration
import bar.vibs.app.ui.components.TrackRow
import bar.vibs.app.ui.theme.VibsTheme

/**
 * Search box over the local library. Results come in sections (songs, albums, artists, folders);
 * a song plays, the others open their page. Acting on a result keeps the query among the recent
 * searches, which show while the box is empty.
 */
@Composable
fun SearchScreen(
    onPlay: (Song) -> Unit,
    onAlbum: (Long) -> Unit,
    onArtist: (Long) -> Unit,
    onFolder: (Long) -> Unit,
) {
    val vm: SearchViewModel = hiltViewModel()
    val query by vm.query.collectAsStateWithLifecycle()
    val results by vm.results.collectAsStateWithLifecycle()
    val recent by vm.recent.collectAsStateWithLifecycle()
    val colors = VibsTheme.colors
    LazyColumn(Modifier.fillMaxSize()) {
        item {
            // Each keystroke goes straight into the ViewModel's query flow, which already drives
            // the search. The keyboard's Search action only saves the query among the recent
            // searches.
            OutlinedTextField(
                value = query,
                onValueChange = vm::setQuery,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                placeholder = { Text(stringResource(R.string.search_hint), style = VibsTheme.type.body) },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = stringResource(R.string.cd_search)) },
                singleLine = true,
                textStyle = VibsTheme.type.body,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { vm.rememberQuery() }),
            )
        }
        // Copied to a local val so the null check below smart-casts it; a property read through a
        // delegate cannot be smart cast.
        val found = results
        // For a non-blank query whose first search has not finished, results is still null and
        // only the field shows. When one non-blank query replaces another, the previous results
        // stay until the new search finishes.
        if (query.isBlank()) {
            if (recent.isNotEmpty()) {
                item {
                    Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            stringResource(R.string.search_recent).uppercase(),
                            style = VibsTheme.type.caption,
                            color = colors.muted,
                            modifier = Modifier.weight(1f),
                        )
                        TextButton(onClick = vm::clearRecent) {
                            Text(stringResource(R.string.search_clear_recent), style = VibsTheme.type.label, color = colors.accent)
                        }
                    }
                }
                // Tapping an entry only fills the box and lets the search run. The entry moves to
                // the front only when a result is acted on or Search is pressed.
                items(recent.size) { index ->
                    Text(
                        recent[index],
                        style = VibsTheme.type.body,
                        color = colors.bone,
                        modifier = Modifier.fillMaxWidth().clickable { vm.setQuery(recent[index]) }.padding(16.dp, 12.dp),
                    )
                }
            }
        } else if (found != null) {
            // Shown only when all four lists are empty. The section calls that follow then add
            // nothing, because section returns early on a zero count.
            if (found.songs.isEmpty() && found.albums.isEmpty() && found.artists.isEmpty() && found.folders.isEmpty()) {
                item {
                    Text(
                        stringResource(R.string.search_no_results),
                        style = VibsTheme.type.body,
                        color = colors.muted,
                        modifier = Modifier.padding(16.dp),
                    )
                }
            }
            section(R.string.library_songs, found.songs.size) { index ->
                val song = found.songs[index]
                // Unsupported songs are listed but disabled. rememberQuery runs before onPlay, so
                // the query is saved before playback is handed off.
                TrackRow(
                    title = song.title,
                    subtitle = song.artist,
                    trailingText = formatDuration(song.durationMs),
                    onClick = { vm.rememberQuery(); onPlay(song) },
                    artworkUri = song.artworkUri,
                    enabled = song.isSupported,
                )
            }
            section(R.string.library_albums, found.albums.size) { index ->
                val album = found.albums[index]
                TrackRow(
                    title = album.name,
                    subtitle = album.artistName,
                    onClick = { vm.rememberQuery(); onAlbum(album.id) },
                    artworkUri = album.artworkUri,
                )
            }
            section(R.string.library_artists, found.artists.size) { index ->
                val artist = found.artists[index]
                // The subtitle fills albums_and_songs with the album count first, then the song
                // count.
                TrackRow(
                    title = artist.name,
                    subtitle = stringResource(R.string.albums_and_songs, artist.albumCount, artist.songCount),
                    onClick = { vm.rememberQuery(); onArtist(artist.id) },
                )
            }
            section(R.string.library_folders, found.folders.size) { index ->
                val folder = found.folders[index]
                // Folders show their path as subtitle and their song count as trailing text. No
                // enabled flag is passed for album, artist or folder rows.
                TrackRow(
                    title = folder.name,
                    subtitle = folder.path,
                    trailingText = stringResource(R.string.songs_count, folder.songCount),
                    onClick = { vm.rememberQuery(); onFolder(folder.id) },
                )
            }
        }
    }
}

/**
 * Adds nothing when count is zero, so an empty kind gets no caption. Otherwise it adds one caption
 * item and count rows. Each row receives its index within this section, not within the whole list.
 */
private fun LazyListScope.section(title: Int, count: Int, row: @Composable (Int) -> Unit) {
    if (count == 0) return
    item {
        Text(
            stringResource(title).uppercase(),
            style = VibsTheme.type.caption,
            color = VibsTheme.colors.muted,
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
        )
    }
    items(count) { index -> row(index) }
}
