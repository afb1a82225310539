package bar.vibs.app.musicclient

/** Snapshot of the active backend. */
data class BackendState(
    val kind: BackendKind,
    /** Runtime URL, if any. */
    val runtimeUrl: String?,
    /** Human-readable one-liner describing the backend. */
    val detail: String,
)
