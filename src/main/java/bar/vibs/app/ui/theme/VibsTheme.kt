/*
 * Resolves the chosen ThemeMode to a dark or light flag, picks the matching VibsColors, and builds
 * a Material colour scheme from that same palette so Material components and app components agree.
 * The palette and the type scale are provided as composition locals, and the VibsTheme object
 * reads them back.
 */
package bar.vibs.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import bar.vibs.app.data.prefs.ThemeMode

/**
 * colors and type read composition locals, so they can be called only during composition and
 * return the nearest provided value.
 */
object VibsTheme {
    val colors: VibsColors
        @Composable @ReadOnlyComposable get() = LocalVibsColors.current
    val type: VibsType
        @Composable @ReadOnlyComposable get() = LocalVibsType.current
}

/** Provides the palette for [themeMode] (SYSTEM follows the device) and a matching Material scheme. */
@Composable
fun VibsTheme(themeMode: ThemeMode = ThemeMode.SYSTEM, content: @Composable () -> Unit) {
    val dark = when (themeMode) {
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }
    val colors = if (dark) DarkVibsColors else LightVibsColors
    // Both schemes take only six roles from the palette; every other role keeps the Material
    // default for light or dark.
    val scheme = if (dark) {
        darkColorScheme(
            primary = colors.accent, onPrimary = colors.onAccent, background = colors.ink,
            onBackground = colors.bone, surface = colors.surface, onSurface = colors.bone,
        )
    } else {
        lightColorScheme(
            primary = colors.accent, onPrimary = colors.onAccent, background = colors.ink,
            onBackground = colors.bone, surface = colors.surface, onSurface = colors.bone,
        )
    }
    CompositionLocalProvider(LocalVibsColors provides colors, LocalVibsType provides DefaultVibsType) {
        MaterialTheme(colorScheme = scheme, content = content)
    }
}
