package bar.vibs.app.ui.settings

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One Settings tab: a label and its glyph.
 */
internal data class SettingsGroup(
    @StringRes val labelRes: Int,
    val icon: ImageVector,
)
