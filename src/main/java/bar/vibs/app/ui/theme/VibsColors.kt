package bar.vibs.app.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * The app's palette. [ink] is the page (background) and [bone] the text on it; in the light theme
 * the two trade places, so [isDark] is read from the page colour.
 */
@Immutable
data class VibsColors(
    val ink: Color,
    val bone: Color,
    val surface: Color,
    val surfaceRaised: Color,
    val accent: Color,
    val onAccent: Color,
    val muted: Color,
    val mint: Color,
    val pulse: Color,
) {
    fun isDark(): Boolean = ink.luminance() < 0.5f
}

val DarkVibsColors = VibsColors(
    ink = Color(0xFF0E0E10),
    bone = Color(0xFFF2EDE4),
    surface = Color(0xFF17171A),
    surfaceRaised = Color(0xFF222226),
    accent = Color(0xFFFF6B3D),
    onAccent = Color(0xFF0E0E10),
    muted = Color(0xFF8F8B85),
    mint = Color(0xFF6EE7B7),
    pulse = Color(0xFFFF4D6D),
)

val LightVibsColors = VibsColors(
    ink = Color(0xFFF2EDE4),
    bone = Color(0xFF0E0E10),
    surface = Color(0xFFE9E3D8),
    surfaceRaised = Color(0xFFDDD6C9),
    accent = Color(0xFFD9481C),
    onAccent = Color(0xFFF2EDE4),
    muted = Color(0xFF6B665F),
    mint = Color(0xFF0F9F6E),
    pulse = Color(0xFFD61F45),
)

val LocalVibsColors = staticCompositionLocalOf { DarkVibsColors }
