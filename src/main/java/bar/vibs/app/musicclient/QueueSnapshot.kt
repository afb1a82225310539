package bar.vibs.app.musicclient

/**
 * currentIndex is not checked against items, so an empty list still carries an index.
 */
data class QueueSnapshot(
    val items: List<QueueItem>,
    /** Position of the currently-active entry within `items`. */
    val currentIndex: Int,
)
