/*
 * Chooses REMOTE only when the configured URL passes RuntimeUrl.isValid and the health check
 * succeeded, else LOCAL.
 */
package bar.vibs.app.musicclient

/** Pure runtime-vs-local selection decision. */
object MusicClientSelection {
    fun choose(configuredUrl: String, healthy: Boolean): BackendKind =
        if (RuntimeUrl.isValid(configuredUrl) && healthy) BackendKind.REMOTE else BackendKind.LOCAL
}
