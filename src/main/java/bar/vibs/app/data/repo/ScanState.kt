package bar.vibs.app.data.repo

/** Progress of a library scan, shown by the scan banner. */
sealed interface ScanState {
    data object Idle : ScanState

    /** [found] songs read from the media store so far. */
    data class Scanning(val found: Int) : ScanState

    data class Done(val songCount: Int) : ScanState
}
