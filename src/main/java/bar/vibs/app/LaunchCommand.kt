/*
 * Sealed set of launch actions: shuffle all, play a URI, or continue.
 */
package bar.vibs.app

import android.net.Uri

sealed interface LaunchCommand {
    data object ShuffleAll : LaunchCommand
    /** Play the given URI. */
    data class PlayUri(val uri: Uri) : LaunchCommand
    data object Continue : LaunchCommand
}
