package bar.vibs.app.musicclient

/**
 * Which backend is active.
 *
 * LOCAL — in-process backend.
 * REMOTE — a server at [BackendState.runtimeUrl].
 */
enum class BackendKind { LOCAL, REMOTE }
