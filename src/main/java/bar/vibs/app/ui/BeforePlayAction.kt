/*
 * Packages beforePlay with its context, notification launcher and asked-for-notifications state as
 * a plain () -> Unit callback.
 */
package bar.vibs.app.ui

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class BeforePlayAction(
    private val context: Context,
    private val notificationLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val askedForNotifications: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Each invocation forwards the same three captured values.
        beforePlay(context, notificationLauncher, askedForNotifications)
    }
}
