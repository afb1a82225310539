/*
 * Defines the app's type scale as an immutable set of seven Compose text styles, builds one
 * default set from three bundled font files, and provides it through a static composition local so
 * composables read styles from the current composition. Because the local is static, providing a
 * different VibsType recomposes the whole subtree below the provider, not only the readers.
 */
package bar.vibs.app.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import bar.vibs.app.R

/** Display styles use Bricolage Grotesque, running text Figtree, numbers JetBrains Mono. */
@Immutable
data class VibsType(
    val displayLg: TextStyle,
    val displaySm: TextStyle,
    val title: TextStyle,
    val body: TextStyle,
    val label: TextStyle,
    val caption: TextStyle,
    val mono: TextStyle,
)

/**
 * Each family wraps a single font file, so the Bold, SemiBold and Medium weights asked for below
 * have only that one file to resolve against.
 */
private val Display = FontFamily(Font(R.font.bricolage_grotesque))
private val Running = FontFamily(Font(R.font.figtree))
private val Mono = FontFamily(Font(R.font.jetbrains_mono))

/**
 * Line heights run about 1.2 to 1.4 times the size: displayLg is 40 over 34 sp, near 1.18, while
 * body is 21 over 15 sp, exactly 1.4.
 */
val DefaultVibsType = VibsType(
    displayLg = TextStyle(fontFamily = Display, fontWeight = FontWeight.Bold, fontSize = 34.sp, lineHeight = 40.sp),
    displaySm = TextStyle(fontFamily = Display, fontWeight = FontWeight.Bold, fontSize = 24.sp, lineHeight = 30.sp),
    title = TextStyle(fontFamily = Running, fontWeight = FontWeight.SemiBold, fontSize = 16.sp, lineHeight = 22.sp),
    body = TextStyle(fontFamily = Running, fontSize = 15.sp, lineHeight = 21.sp),
    label = TextStyle(fontFamily = Running, fontWeight = FontWeight.Medium, fontSize = 12.sp, lineHeight = 16.sp),
    caption = TextStyle(fontFamily = Running, fontSize = 13.sp, lineHeight = 18.sp),
    mono = TextStyle(fontFamily = Mono, fontSize = 12.sp, lineHeight = 16.sp),
)

/**
 * The default lambda means a read with no provider in scope still gets DefaultVibsType instead of
 * failing.
 */
val LocalVibsType = staticCompositionLocalOf { DefaultVibsType }
