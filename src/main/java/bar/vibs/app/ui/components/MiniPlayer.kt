/*
 * Builds the collapsed player from four PlaybackViewModel flows: the loaded track, the playing
 * flag, the duration and the position. The outer column is one click target that expands the
 * player. The two TransportButtons inside handle their own taps, so play/pause and next don't also
 * expand it. Progress is worked out from position and duration on every frame the indicator reads
 * them.
 */
package bar.vibs.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bar.vibs.app.R
import bar.vibs.app.ui.player.PlaybackViewModel
import bar.vibs.app.ui.theme.VibsTheme

/**
 * The bar above the tabs while something is loaded: progress, artwork, title and artist, play/pause
 * and next. A tap anywhere else expands Now Playing. Takes no height when nothing is loaded.
 */
@Composable
fun MiniPlayer(playbackViewModel: PlaybackViewModel, onExpand: () -> Unit) {
    val c = VibsTheme.colors
    val nowPlaying by playbackViewModel.nowPlaying.collectAsStateWithLifecycle()
    val isPlaying by playbackViewModel.isPlaying.collectAsStateWithLifecycle()
    val duration by playbackViewModel.durationMs.collectAsStateWithLifecycle()
    // Unlike the other three, positionMs needs an explicit initial value of 0 here, so the bar
    // starts empty until the first position arrives.
    val position by playbackViewModel.positionMs.collectAsStateWithLifecycle(initialValue = 0L)
    // All four collect calls come before this return, so they run in the same order on every
    // composition whether or not a track is loaded.
    val track = nowPlaying ?: return
    Column(
        Modifier
            .fillMaxWidth()
            .clickable(onClickLabel = stringResource(R.string.cd_expand_player), onClick = onExpand),
    ) {
        // A duration of zero or less gives 0 instead of dividing by zero. The ratio is also
        // clamped, so position 200000 over duration 180000 shows a full bar rather than 1.11.
        LinearProgressIndicator(
            progress = { if (duration > 0) (position.toFloat() / duration).coerceIn(0f, 1f) else 0f },
            modifier = Modifier.fillMaxWidth().height(2.dp),
            color = c.accent,
            trackColor = c.surfaceRaised,
        )
        Row(
            Modifier
                .fillMaxWidth()
                .height(64.dp)
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The artwork has no content description, since the title next to it already names the
            // track.
            ArtworkImage(track.artworkUri, contentDescription = null, modifier = Modifier.size(44.dp), cornerRadius = 6.dp)
            Column(
                Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp),
            ) {
                Text(track.title, style = VibsTheme.type.title, color = c.bone, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(track.artist, style = VibsTheme.type.caption, color = c.muted, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // The icon and its spoken label both follow isPlaying, so they always describe what
            // the tap will do: pause while playing, play otherwise.
            TransportButton(
                icon = if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                label = stringResource(if (isPlaying) R.string.cd_pause else R.string.cd_play),
                onClick = { playbackViewModel.playPause() },
                tint = c.bone,
            )
            TransportButton(
                icon = Icons.Filled.SkipNext,
                label = stringResource(R.string.cd_next),
                onClick = { playbackViewModel.next() },
                tint = c.bone,
            )
        }
    }
}
