package bar.vibs.app.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Width caps, so lists and the player stay readable on wide layouts (landscape, tablets). */
object Responsive {
    val listMaxWidth: Dp = 720.dp
    val playerMaxWidth: Dp = 560.dp
}
