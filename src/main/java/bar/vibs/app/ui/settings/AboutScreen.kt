/*
 * Shows a settings top bar, the app name in a large display style and the build's version name,
 * stacked in one column.
 */
package bar.vibs.app.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import bar.vibs.app.BuildConfig
import bar.vibs.app.R
import bar.vibs.app.ui.theme.VibsTheme

/** App name and the version of this build. */
@Composable
fun AboutScreen(onBack: () -> Unit) {
    val c = VibsTheme.colors
    Column(Modifier.fillMaxSize()) {
        SettingsTopBar(stringResource(R.string.settings_about), onBack)
        Text(
            stringResource(R.string.app_name),
            color = c.bone,
            style = VibsTheme.type.displayLg,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        )
        // VERSION_NAME is a build-time constant generated into BuildConfig and formatted into the
        // about_version string. The mono style sets it apart from the name above.
        Text(
            stringResource(R.string.about_version, BuildConfig.VERSION_NAME),
            color = c.muted,
            style = VibsTheme.type.mono,
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
}
