package bar.vibs.app.musicclient

import java.net.URI

/** URL validation for the configured base URL. */
object RuntimeUrl {
    /**
     * Returns true when [url] is a non-empty absolute `http(s)` URL with a non-blank host.
     * Rejects blank input, relative URLs, non-http(s) schemes (e.g. `ftp://`), and URLs
     * without a parsable host (e.g. `http://` alone or `http:///path`, where
     * [java.net.URI.getHost] is null/blank). Performs no network access.
     */
    fun isValid(url: String?): Boolean {
        val trimmed = url?.trim().orEmpty()
        if (trimmed.isEmpty()) return false
        if (!trimmed.startsWith("http://") && !trimmed.startsWith("https://")) return false
        return try {
            val host = URI(trimmed).host
            !host.isNullOrBlank()
        } catch (_: Exception) {
            false
        }
    }
}
