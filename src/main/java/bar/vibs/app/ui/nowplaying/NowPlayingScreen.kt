/*
 * Renders the full-screen player from the flows of PlaybackViewModel and sends every user action
 * back to it as a method call (next, previous, seekTo, playPause and so on). Collected state
 * drives what is drawn, while local remembered state covers what only the UI knows: the slider's
 * scrub value and haptic detent, whether the title overflows, and which bottom sheet is open. The
 * slider's callbacks share scrubbing, dragValue and lastDetent: drag updates fill them in, and the
 * release seeks and then clears them. Two drag detectors add gestures, one on the whole screen to
 * collapse it and one on the artwork to skip tracks.
 */
package bar.vibs.app.ui.nowplaying

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.QueueMusic
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.NightsStay
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.RepeatOne
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.Player
import bar.vibs.app.R
import bar.vibs.app.domain.model.formatDuration
import bar.vibs.app.ui.components.ArtworkImage
import bar.vibs.app.ui.components.Responsive
import bar.vibs.app.ui.components.TransportButton
import bar.vibs.app.ui.player.PlaybackViewModel
import bar.vibs.app.ui.queue.QueueSheet
import bar.vibs.app.ui.theme.VibsTheme

/**
 * The full-screen now-playing surface: a large artwork "stage", the title +
 * a quiet artist·album line, a draggable seek slider, a balanced transport row
 * (shuffle · prev · play · next · repeat), and a row of quiet secondary actions
 * (favorite, sleep timer, speed, queue). A horizontal swipe across the artwork
 * changes track; a downward drag collapses. The title is the one piece of
 * chrome at the stage's scale, so it alone falls back to a marquee when it
 * overflows.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NowPlayingScreen(
    viewModel: PlaybackViewModel,
    onCollapse: () -> Unit,
    onAlbumClick: (Long) -> Unit,
) {
    // Short alias for the theme palette, used for every tint and background below.
    val c = VibsTheme.colors
    // Each flow is collected with lifecycle awareness, so collection pauses while the screen is
    // below the started state.
    val nowPlaying by viewModel.nowPlaying.collectAsStateWithLifecycle()
    val isPlaying by viewModel.isPlaying.collectAsStateWithLifecycle()
    val shuffle by viewModel.shuffleEnabled.collectAsStateWithLifecycle()
    val repeat by viewModel.repeatMode.collectAsStateWithLifecycle()
    val isFavorite by viewModel.isFavorite.collectAsStateWithLifecycle()
    val total by viewModel.durationMs.collectAsStateWithLifecycle()
    // Position starts at 0 until the first value arrives, so the label reads as the start of the
    // track rather than showing nothing.
    val position by viewModel.positionMs.collectAsStateWithLifecycle(initialValue = 0L)
    // Used only for the slider's quarter-mark ticks.
    val haptics = LocalHapticFeedback.current

    // Collapse when there is no track to show.
    LaunchedEffect(nowPlaying) {
        // The effect is keyed on nowPlaying, so it runs again whenever the track changes, and asks
        // the parent to close once the track becomes null.
        if (nowPlaying == null) onCollapse()
    }
    // Nothing below is composed without a track; the effect above has already asked for the
    // collapse in that case.
    val track = nowPlaying ?: return

    // While true, the label and thumb follow dragValue instead of the player position, so position
    // updates don't pull the thumb back under the finger.
    var scrubbing by remember { mutableStateOf(false) }
    // The scrub target in milliseconds, held as a float because that is what the Slider reports.
    var dragValue by remember { mutableFloatStateOf(0f) }
    // -1 means no detent has been seen in this drag. It is reset on release, so a drag that starts
    // beyond the first quarter ticks on its first move.
    var lastDetent by remember { mutableStateOf(-1) }

    // The accent at 28% alpha fades into ink by 55% of the height, and ink fills the rest.
    val bgTop = c.accent.copy(alpha = 0.28f)
    Column(
        Modifier
            .fillMaxSize()
            .background(c.ink)
            .background(Brush.verticalGradient(0f to bgTop, 0.55f to c.ink, 1f to c.ink))
            .statusBarsPadding()
            .navigationBarsPadding()
            .pointerInput(Unit) {
                // Net vertical travel of the current drag, positive downward, reset at each drag
                // start.
                var dragY = 0f
                // Collapses only when the drag ends more than 160dp below where it began. An
                // upward or mixed drag with a smaller or negative net travel does nothing.
                detectVerticalDragGestures(
                    onDragStart = { dragY = 0f },
                    onDragEnd = { if (dragY > 160.dp.toPx()) onCollapse() },
                    onVerticalDrag = { _, dy -> dragY += dy },
                )
            },
    ) {
        // Capped at Responsive.playerMaxWidth and centred, so on wide screens the player stays a
        // narrow column.
        Column(
            Modifier
                .align(Alignment.CenterHorizontally)
                .widthIn(max = Responsive.playerMaxWidth)
                .fillMaxWidth()
                .fillMaxHeight(),
        ) {
            // Holds only the collapse button, which sits at the start edge.
            Row(Modifier.fillMaxWidth()) {
                IconButton(onClick = onCollapse) {
                    Icon(Icons.Filled.KeyboardArrowDown, stringResource(R.string.cd_collapse), tint = c.muted)
                }
            }

            // Flex above, the artwork, flex below — for the stage to sit at
            // true center.
            Spacer(Modifier.weight(0.5f))
            // Artwork stage — swipe horizontally to skip tracks.
            ArtworkImage(
                uri = track.artworkUri,
                contentDescription = stringResource(R.string.cd_artwork),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .aspectRatio(1f)
                    .pointerInput(Unit) {
                        // Net horizontal travel for this swipe, reset at each drag start.
                        var dragX = 0f
                        detectHorizontalDragGestures(
                            onDragStart = { dragX = 0f },
                            onDragEnd = {
                                val threshold = 120.dp.toPx()
                                when {
                                    // Negative travel is a left swipe. For example, -150dp passes
                                    // the 120dp threshold and skips forward, +150dp goes back, and
                                    // anything between ±120dp is ignored.
                                    dragX < -threshold -> viewModel.next()
                                    dragX > threshold -> viewModel.previous()
                                }
                            },
                            onHorizontalDrag = { _, dx -> dragX += dx },
                        )
                    },
                cornerRadius = 12.dp,
            )
            // Equal weights split the leftover height evenly above and below the artwork.
            Spacer(Modifier.weight(0.5f))

            // Title + quiet secondary line. The title scrolls as a marquee
            // only when it actually overflows.
            val title = track.title
            // The flag is keyed on the title, so a new track starts over in the two-line layout.
            // Once it turns true for a title, it stays true.
            var overflows by remember(title) { mutableStateOf(false) }
            // Single line, scrolling endlessly.
            if (overflows) {
                Text(
                    text = title,
                    style = VibsTheme.type.displayLg,
                    color = c.bone,
                    maxLines = 1,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .basicMarquee(iterations = Int.MAX_VALUE),
                )
            } else {
                // Tried first: up to two lines with an ellipsis. If the layout still reports
                // visual overflow, the flag flips and the next recomposition switches to the
                // marquee branch.
                Text(
                    text = title,
                    style = VibsTheme.type.displayLg,
                    color = c.bone,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    onTextLayout = { if (it.hasVisualOverflow) overflows = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                )
            }
            // Artist · album in one quiet line (either part may be blank).
            val meta = listOf(track.artist, track.album)
                .filter { it.isNotBlank() }
                .joinToString(" · ")
            // Blank parts are filtered out before joining, so there is no dangling separator, and
            // the line is empty when both are blank. The line is clickable only when the track has
            // an albumId.
            Text(
                text = meta,
                style = VibsTheme.type.body,
                color = c.muted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp)
                    .clickable(enabled = track.albumId != null) {
                        // Passes the non-null album id to the caller.
                        track.albumId?.let(onAlbumClick)
                    },
            )

            // Seek row: live position label · slider · total.
            val shown = if (scrubbing) dragValue.toLong() else position
            // shown is the scrub value while dragging and the player position otherwise, so the
            // label and thumb move together in both cases.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Elapsed or scrubbed time, formatted by formatDuration.
                Text(text = formatDuration(shown), color = c.muted, style = VibsTheme.type.mono)
                // The range's upper bound is at least 1, so a zero or not-yet-known duration still
                // gives a non-empty range, and the value is clamped into it. On release, the seek
                // is sent once with the dragged value, after which scrubbing and the detent are
                // cleared.
                Slider(
                    value = shown.toFloat().coerceIn(0f, total.toFloat().coerceAtLeast(1f)),
                    onValueChange = {
                        scrubbing = true; dragValue = it
                        if (total > 0) {
                            // The quarter index is it / total × 4, truncated. With a total of
                            // 200000 ms, a value of 60000 gives 1.2, so index 1. Indices 1 to 3
                            // are the 25, 50 and 75% marks. Index 0 and the very end (4) never
                            // tick.
                            val detent = (it / total * 4).toInt()
                            if (detent in 1..3 && detent != lastDetent) {
                                // Ticks when the index moves into a mark it was not already in,
                                // whether dragging forward or back.
                                haptics.performHapticFeedback(HapticFeedbackType.SegmentTick)
                            }
                            // Stored even for index 0, so moving from 0 back to 1 ticks again.
                            lastDetent = detent
                        }
                    },
                    onValueChangeFinished = { viewModel.seekTo(dragValue.toLong()); scrubbing = false; lastDetent = -1 },
                    valueRange = 0f..total.toFloat().coerceAtLeast(1f),
                    colors = SliderDefaults.colors(
                        thumbColor = c.accent,
                        activeTrackColor = c.accent,
                        inactiveTrackColor = c.surfaceRaised,
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 8.dp),
                )
                // The total is shown as reported, with no clamping.
                Text(text = formatDuration(total), color = c.muted, style = VibsTheme.type.mono)
            }

            // Transport: shuffle · prev · play · next · repeat, balanced.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The accent tint marks shuffle as on.
                TransportButton(
                    icon = Icons.Filled.Shuffle,
                    label = stringResource(R.string.cd_shuffle),
                    onClick = { viewModel.toggleShuffle() },
                    tint = if (shuffle) c.accent else c.muted,
                )
                // Mid-sized, smaller than play/pause and larger than shuffle and repeat.
                TransportButton(
                    icon = Icons.Filled.SkipPrevious,
                    label = stringResource(R.string.cd_previous),
                    onClick = { viewModel.previous() },
                    boxSize = 56.dp,
                    iconSize = 32.dp,
                    tint = c.bone,
                )
                // The largest control, filled with accent. Its icon and spoken label switch with
                // isPlaying.
                TransportButton(
                    icon = if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    label = stringResource(if (isPlaying) R.string.cd_pause else R.string.cd_play),
                    onClick = { viewModel.playPause() },
                    boxSize = 72.dp,
                    iconSize = 36.dp,
                    tint = c.onAccent,
                    background = c.accent,
                )
                // Matches the previous button's size, which keeps the row symmetric.
                TransportButton(
                    icon = Icons.Filled.SkipNext,
                    label = stringResource(R.string.cd_next),
                    onClick = { viewModel.next() },
                    boxSize = 56.dp,
                    iconSize = 32.dp,
                    tint = c.bone,
                )
                // The RepeatOne icon appears only for REPEAT_MODE_ONE. Any other mode that is not
                // OFF shows the plain Repeat icon in accent, and OFF shows it muted.
                TransportButton(
                    icon = if (repeat == Player.REPEAT_MODE_ONE) Icons.Filled.RepeatOne else Icons.Filled.Repeat,
                    label = stringResource(R.string.cd_repeat),
                    onClick = { viewModel.cycleRepeatMode() },
                    tint = if (repeat == Player.REPEAT_MODE_OFF) c.muted else c.accent,
                )
            }

            // Quiet secondary row of icon-only actions.
            var showQueue by remember { mutableStateOf(false) }
            // Each sheet has its own flag, which its dismiss callback clears.
            var showTimer by remember { mutableStateOf(false) }
            var showSpeed by remember { mutableStateOf(false) }
            // A non-null end time means a sleep timer is running, which the timer icon shows with
            // the accent tint.
            val sleepEndsAt by viewModel.sleepEndsAt.collectAsStateWithLifecycle()
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // Filled and accent when the track is a favorite, outlined and muted otherwise.
                IconButton(onClick = { viewModel.toggleFavorite() }) {
                    Icon(
                        imageVector = if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = stringResource(R.string.cd_favorite),
                        tint = if (isFavorite) c.accent else c.muted,
                    )
                }
                // Opens the sleep timer sheet instead of acting directly.
                IconButton(onClick = { showTimer = true }) {
                    Icon(
                        Icons.Filled.NightsStay,
                        stringResource(R.string.settings_sleep_timer),
                        tint = if (sleepEndsAt != null) c.accent else c.muted,
                    )
                }
                // Opens the playback speed sheet.
                IconButton(onClick = { showSpeed = true }) {
                    Icon(
                        Icons.Filled.Speed,
                        stringResource(R.string.cd_speed),
                        tint = c.muted,
                    )
                }
                // Opens the queue sheet.
                IconButton(onClick = { showQueue = true }) {
                    Icon(
                        Icons.AutoMirrored.Filled.QueueMusic,
                        stringResource(R.string.cd_queue),
                        tint = c.muted,
                    )
                }
            }

            // Bottom gap below the action row.
            Spacer(Modifier.height(8.dp))

            // Each sheet is composed only while its flag is true, and gets a dismiss lambda that
            // resets that flag.
            if (showQueue) QueueSheet(viewModel) { showQueue = false }
            if (showTimer) SleepTimerSheet(viewModel) { showTimer = false }
            if (showSpeed) SpeedSheet(viewModel) { showSpeed = false }
        }
    }
}
