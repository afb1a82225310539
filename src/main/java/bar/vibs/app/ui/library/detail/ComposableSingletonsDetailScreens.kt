/*
 * Holds two reusable composable lambdas as fields on one object, a section header for lazy lists
 * and a back-arrow icon, both themed by VibsTheme and localized through string resources.
 */
package bar.vibs.app.ui.library.detail

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import bar.vibs.app.R
import bar.vibs.app.ui.theme.VibsTheme

/**
 * Compose-eligible `@Composable` lambdas hoisted as singleton property references.
 */
internal object ComposableSingletonsDetailScreens {
    /**
     * The LazyItemScope receiver lets this be passed straight as a lazy list item; the label is
     * uppercased at each composition, after resource lookup.
     */
    @JvmField
    val songsHeader: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.library_songs).uppercase(),
            style = VibsTheme.type.caption,
            color = VibsTheme.colors.muted,
            modifier = Modifier.padding(start = 16.dp, end = 0.dp, top = 16.dp, bottom = 4.dp),
        )
    }

    /**
     * The auto-mirrored arrow flips for right-to-left layouts, and the content description gives
     * screen readers a localized label.
     */
    @JvmField
    val backIcon: @Composable (() -> Unit) = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.cd_back), tint = VibsTheme.colors.bone)
    }
}
