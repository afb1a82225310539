/*
 * Holds the state of one import job, and finished reports whether its status has reached an end
 * state.
 */
package bar.vibs.app.musicclient

data class ImportJob(
    val jobId: String,
    val provider: String,
    val candidateId: String,
    val status: String,
    val stage: String,
    val progress: Int,
    val trackId: String? = null,
    val filePath: String? = null,
    val duplicate: Boolean = false,
    val errorCode: String? = null,
) {
    /**
     * This is true only for the exact strings SUCCEEDED, FAILED or CANCELLED, so any other status
     * counts as still running.
     */
    val finished: Boolean
        get() = status == "SUCCEEDED" || status == "FAILED" || status == "CANCELLED"
}
