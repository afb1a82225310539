package bar.vibs.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bar.vibs.app.ui.RootScaffold
import bar.vibs.app.ui.library.LibraryScanViewModel
import bar.vibs.app.ui.player.PlaybackViewModel
import bar.vibs.app.ui.theme.ThemeViewModel
import bar.vibs.app.ui.theme.VibsTheme
import dagger.hilt.android.AndroidEntryPoint

/** Read permission for the device's audio; READ_MEDIA_AUDIO replaced the storage one in Android 13. */
private val AUDIO_PERMISSION =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO
    else Manifest.permission.READ_EXTERNAL_STORAGE

/**
 * The single activity: hosts [RootScaffold] in the app's theme, asks for the audio permission and
 * starts the library scan once it is granted, and carries out the [LaunchCommand] it was started with.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    // Activity-scoped, so these are the same instances hiltViewModel() returns inside RootScaffold.
    private val playbackViewModel: PlaybackViewModel by viewModels()
    private val scanViewModel: LibraryScanViewModel by viewModels()
    private val themeViewModel: ThemeViewModel by viewModels()

    private var audioDenied by mutableStateOf(false)

    private val audioPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        audioDenied = !granted
        if (granted) scanViewModel.rescan()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity neither asks nor scans again, nor repeats its launch command.
        if (savedInstanceState == null) {
            if (hasAudioPermission()) scanViewModel.rescan() else audioPermission.launch(AUDIO_PERMISSION)
            intent.toLaunchCommand()?.let(::carryOut)
        } else {
            audioDenied = !hasAudioPermission()
        }
        setContent {
            val prefs by themeViewModel.prefs.collectAsStateWithLifecycle()
            VibsTheme(themeMode = prefs.theme) {
                Column(Modifier.fillMaxSize().background(VibsTheme.colors.ink)) {
                    if (audioDenied) {
                        PermissionRationale(
                            onGrant = { audioPermission.launch(AUDIO_PERMISSION) },
                            onOpenSettings = {
                                startActivity(
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)),
                                )
                            },
                        )
                    }
                    Box(Modifier.weight(1f)) { RootScaffold() }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Back from the system settings with the permission granted there.
        if (audioDenied && hasAudioPermission()) {
            audioDenied = false
            scanViewModel.rescan()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        intent.toLaunchCommand()?.let(::carryOut)
    }

    private fun hasAudioPermission() =
        ContextCompat.checkSelfPermission(this, AUDIO_PERMISSION) == PackageManager.PERMISSION_GRANTED

    private fun carryOut(command: LaunchCommand) {
        when (command) {
            LaunchCommand.ShuffleAll -> playbackViewModel.shuffleAll()
            LaunchCommand.Continue -> playbackViewModel.resumeQueue()
            is LaunchCommand.PlayUri -> playbackViewModel.playUri(command.uri) {
                Toast.makeText(this, R.string.unsupported_format, Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        /** Intent actions of the launcher shortcuts in res/xml/shortcuts.xml. */
        const val ACTION_SHUFFLE = "bar.vibs.app.action.SHUFFLE"
        const val ACTION_CONTINUE = "bar.vibs.app.action.CONTINUE"
    }
}

/** Shortcut Shuffle → [LaunchCommand.ShuffleAll], Continue → [LaunchCommand.Continue], a VIEW of a URI → [LaunchCommand.PlayUri]; else none. */
internal fun Intent.toLaunchCommand(): LaunchCommand? = when (action) {
    MainActivity.ACTION_SHUFFLE -> LaunchCommand.ShuffleAll
    MainActivity.ACTION_CONTINUE -> LaunchCommand.Continue
    Intent.ACTION_VIEW -> data?.let { LaunchCommand.PlayUri(it) }
    else -> null
}

/** Shown above the tabs while the audio permission is denied: why it is needed, ask again, or open the app's settings. */
@Composable
private fun PermissionRationale(onGrant: () -> Unit, onOpenSettings: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(VibsTheme.colors.surface)
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Text(stringResource(R.string.permission_rationale), color = VibsTheme.colors.bone, style = VibsTheme.type.body)
        Row {
            TextButton(onClick = onGrant) { Text(stringResource(R.string.permission_grant), style = VibsTheme.type.label) }
            TextButton(onClick = onOpenSettings) {
                Text(stringResource(R.string.permission_open_settings), style = VibsTheme.type.label)
            }
        }
    }
}
