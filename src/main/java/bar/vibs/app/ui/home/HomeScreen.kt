/*
 * Lays out the home tab from three nullable HomeViewModel lists. recentlyAdded is also the
 * empty-library test. An empty list replaces the whole screen with EmptyLibrary, while null still
 * draws the title and shuffle button. Jump back in is a horizontal row of cards. The other two
 * sections share songSection, which adds nothing for a null or empty list. Song taps go to
 * onSongClick and the shuffle pill goes to onShuffle.
 */
package bar.vibs.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import bar.vibs.app.ui.library.EmptyLibrary
import bar.vibs.app.ui.theme.VibsTheme
import kotlinx.collections.immutable.ImmutableList

/** Home: shuffle everything, then "Jump back in", "Most played" and "Recently added". */
@Composable
fun HomeScreen(onShuffle: () -> Unit, onSongClick: (Song) -> Unit) {
    val vm: HomeViewModel = hiltViewModel()
    val recentlyPlayed by vm.recentlyPlayed.collectAsStateWithLifecycle()
    val mostPlayed by vm.mostPlayed.collectAsStateWithLifecycle()
    val recentlyAdded by vm.recentlyAdded.collectAsStateWithLifecycle()
    // Nothing added at all means an empty library (known only once loaded).
    if (recentlyAdded?.isEmpty() == true) {
        // The early return skips the LazyColumn, so not even the shuffle button shows for an empty
        // library.
        EmptyLibrary()
        return
    }
    // The bottom padding leaves space after the last row so it doesn't end flush against whatever
    // is below the list.
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 16.dp)) {
        item {
            Text(
                stringResource(R.string.app_name),
                style = VibsTheme.type.displayLg,
                color = VibsTheme.colors.bone,
                modifier = Modifier.padding(start = 16.dp, top = 24.dp, bottom = 16.dp),
            )
        }
        item { ShuffleButton(onShuffle) }
        // A null or empty recently-played list drops both the header and the card row.
        recentlyPlayed?.takeIf { it.isNotEmpty() }?.let { songs ->
            item { SectionHeader(stringResource(R.string.home_jump_back_in)) }
            item {
                LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Cards are keyed by song id, so they keep their identity when the list
                    // changes. Ids must be unique within the list, because lazy lists reject
                    // duplicate keys.
                    items(songs.size, key = { songs[it].id }) { index -> SongCard(songs[index], onSongClick) }
                }
            }
        }
        // Most played comes before recently added, and each section is skipped on its own when its
        // list is missing.
        songSection(R.string.home_most_played, mostPlayed, onSongClick)
        songSection(R.string.home_recently_added, recentlyAdded, onSongClick)
    }
}

/**
 * This is an extension on the lazy-list builder, not a composable. It adds items, and
 * stringResource runs inside the item lambdas, which are composable.
 */
private fun LazyListScope.songSection(title: Int, songs: ImmutableList<Song>?, onSongClick: (Song) -> Unit) {
    if (songs.isNullOrEmpty()) return
    item { SectionHeader(stringResource(title)) }
    // The shared content type lets rows from both sections reuse each other's compositions. The
    // items have no keys, so their identity follows position.
    items(songs.size, contentType = { "song" }) { index ->
        val song = songs[index]
        // Unsupported songs come through as disabled rows, which are dimmed and ignore taps.
        TrackRow(
            title = song.title,
            subtitle = song.artist,
            trailingText = formatDuration(song.durationMs),
            onClick = { onSongClick(song) },
            artworkUri = song.artworkUri,
            enabled = song.isSupported,
        )
    }
}

/**
 * A 28dp corner radius on a 56dp-high row gives fully rounded ends. Clickable comes before the
 * inner padding, so the whole pill responds to taps.
 */
@Composable
private fun ShuffleButton(onShuffle: () -> Unit) {
    val colors = VibsTheme.colors
    Row(
        Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(56.dp)
            .background(colors.accent, RoundedCornerShape(28.dp))
            .clickable(onClick = onShuffle)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Shuffle, contentDescription = null, tint = colors.onAccent)
        Text(
            stringResource(R.string.home_shuffle_everything),
            style = VibsTheme.type.title,
            color = colors.onAccent,
            modifier = Modifier.padding(start = 12.dp),
        )
    }
}

/**
 * The text is uppercased when drawn, so the string resources can stay in normal case.
 */
@Composable
private fun SectionHeader(text: String) {
    Text(
        text.uppercase(),
        style = VibsTheme.type.caption,
        color = VibsTheme.colors.muted,
        modifier = Modifier.padding(start = 16.dp, top = 24.dp, bottom = 8.dp),
    )
}

/**
 * Unsupported songs get a card that ignores taps. Unlike TrackRow, the card is not dimmed.
 */
@Composable
private fun SongCard(song: Song, onSongClick: (Song) -> Unit) {
    Column(Modifier.width(120.dp).clickable(enabled = song.isSupported) { onSongClick(song) }) {
        ArtworkImage(uri = song.artworkUri, contentDescription = null, modifier = Modifier.size(120.dp), cornerRadius = 12.dp)
        Text(
            song.title,
            style = VibsTheme.type.label,
            color = VibsTheme.colors.bone,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 6.dp),
        )
        Text(song.artist, style = VibsTheme.type.caption, color = VibsTheme.colors.muted, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
