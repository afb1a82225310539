/*
 * Plain queue entry where only addedBy is optional, defaulting to null.
 */
package bar.vibs.app.musicclient

data class QueueItem(
    val itemId: String,
    val trackId: String,
    val position: Int,
    val addedAtMs: Long,
    val addedBy: String? = null
)
