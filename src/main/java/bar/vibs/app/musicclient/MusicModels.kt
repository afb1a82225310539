package bar.vibs.app.musicclient

/** The payload of a [MusicResult.Success], or null for any other outcome. */
fun <T> MusicResult<T>.getOrNull(): T? = (this as? MusicResult.Success)?.data

/** A readable description of a non-successful outcome, or null on success. */
fun <T> MusicResult<T>.failureMessage(): String? = when (this) {
    is MusicResult.Failure -> "$code: $message"
    is MusicResult.Unavailable -> reason
    is MusicResult.Success -> null
}
