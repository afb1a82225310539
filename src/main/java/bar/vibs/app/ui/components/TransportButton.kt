/*
 * Builds a circular control. The Box is sized, clipped to a circle, filled, and then made
 * clickable, in that order, so both the background and the ripple stay inside the circle. The icon
 * sits centred at iconSize within boxSize.
 */
package bar.vibs.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A round transport control: [icon] centred in a [boxSize] circle, [label] as its description. */
@Composable
fun TransportButton(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    tint: Color,
    boxSize: Dp = 48.dp,
    iconSize: Dp = 24.dp,
    background: Color = Color.Transparent,
) {
    // Role.Button makes accessibility services announce the box as a button, and the icon's
    // description supplies its name.
    Box(
        Modifier
            .size(boxSize)
            .clip(CircleShape)
            .background(background)
            .clickable(onClick = onClick, role = Role.Button),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = label, tint = tint, modifier = Modifier.size(iconSize))
    }
}
