/*
 * Plain model of a versioned taste profile with string dimensions and numeric confidences.
 */
package bar.vibs.app.musicclient

data class TasteProfile(
    val profileId: String,
    val userId: String?,
    val version: Int,
    val updatedAtMs: Long,
    val dimensions: Map<String, String> = emptyMap(),
    val confidence: Map<String, Double> = emptyMap(),
)
