package bar.vibs.app.musicclient

/**
 * Each recommended track carries its score and the reasons behind it, with no ordering enforced
 * here.
 */
data class RecommendItem(
    val track: Track,
    val score: Double,
    /** Human-readable reasons behind the score. */
    val reasons: List<String>,
)
