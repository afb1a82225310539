/*
 * Draws a fixed-height list row whose behaviour comes from the order of its modifier chain: a
 * background for the selection tint, combinedClickable for tap and an optional long press, inner
 * padding, and alpha for dimming. Callers pass plain strings and an optional artwork uri, and each
 * text is capped at one line with an ellipsis. The same row serves song lists and other lists
 * through its optional trailing text.
 */
package bar.vibs.app.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import bar.vibs.app.ui.theme.VibsTheme

/**
 * One list row: artwork, title over subtitle, and an optional trailing text (duration, count).
 * A disabled row (an unsupported file) is dimmed and takes no taps; a selected row is tinted.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TrackRow(
    title: String,
    subtitle: String,
    trailingText: String? = null,
    onClick: () -> Unit,
    artworkUri: String? = null,
    enabled: Boolean = true,
    onLongClick: (() -> Unit)? = null,
    selected: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val colors = VibsTheme.colors
    // Alpha comes after background in the chain, so a disabled row fades its artwork and text but
    // not its background colour.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(64.dp)
            .background(if (selected) colors.accent.copy(alpha = 0.18f) else colors.ink)
            .combinedClickable(enabled = enabled, onClick = onClick, onLongClick = onLongClick)
            .padding(horizontal = 16.dp)
            .alpha(if (enabled) 1f else 0.4f),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ArtworkImage(uri = artworkUri, contentDescription = null, modifier = Modifier.size(48.dp))
        Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(
                text = title,
                style = VibsTheme.type.title,
                color = if (selected) colors.accent else colors.bone,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = subtitle,
                style = VibsTheme.type.caption,
                color = colors.muted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The trailing slot is left out entirely when the text is null, so the text column takes
        // the full width.
        if (trailingText != null) {
            Text(text = trailingText, style = VibsTheme.type.mono, color = colors.muted)
        }
    }
}
