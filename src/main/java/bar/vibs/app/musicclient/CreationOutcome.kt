package bar.vibs.app.musicclient

/** Result of a creation: the job ids and the brief hash. */
data class CreationOutcome(
    val jobIds: List<String>,
    val briefHash: String?,
)
