/*
 * Collects the month's plays, minutes, top songs and top artists from StatsViewModel and lays them
 * out in one lazy list under a top bar, ending with a footnote. Whether the top-songs list is
 * empty decides between the empty state and the two ranked lists.
 */
package bar.vibs.app.ui.stats

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bar.vibs.app.R
import bar.vibs.app.ui.settings.SettingsTopBar
import bar.vibs.app.ui.theme.VibsTheme

/** Plays and minutes this month, then the top songs and artists, or the empty state. */
@Composable
fun StatsScreen(onBack: () -> Unit) {
    val c = VibsTheme.colors
    val viewModel: StatsViewModel = hiltViewModel()
    val plays = viewModel.plays.collectAsStateWithLifecycle()
    val minutes = viewModel.minutes.collectAsStateWithLifecycle()
    val topSongs by viewModel.topSongs.collectAsStateWithLifecycle()
    val topArtists = viewModel.topArtists.collectAsStateWithLifecycle()
    LazyColumn(Modifier.fillMaxSize()) {
        item { SettingsTopBar(stringResource(R.string.stats_title), onBack) }
        item { PlaysAndMinutesItem(c, plays, minutes) }
        // Only topSongs decides the empty state: while it is empty, the artist list is hidden as
        // well, even if topArtists has entries.
        if (topSongs.isEmpty()) {
            item { StatsEmptyItem(c) }
        } else {
            item { with(TopSongsHeader(c)) { invoke() } }
            items(topSongs.size) { index -> TopSongItem(topSongs, c, index) }
            item { TopArtistsHeaderItem(c) }
            items(topArtists.value.size) { index -> with(ArtistRowContent(topArtists, c)) { invoke(index) } }
        }
        item { StatsFootnoteItem(c) }
    }
}
