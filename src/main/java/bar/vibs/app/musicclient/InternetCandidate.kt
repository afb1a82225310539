/*
 * Immutable record of one provider's track candidate, plus a subtitle derived from its artist and
 * album.
 */
package bar.vibs.app.musicclient

data class InternetCandidate(
    val candidateId: String,
    val provider: String,
    val title: String,
    val artist: String? = null,
    val album: String? = null,
    val durationMs: Long = 0L,
    val sourceUrl: String? = null,
    val artworkUrl: String? = null,
    val quality: String? = null,
    val format: String? = null,
    val confidence: Double = 0.0,
    val metadataCompleteness: Double = 0.0,
) {
    /**
     * Null or blank parts are dropped, so artist "A" with a blank album yields "A", and both
     * missing yields an empty string.
     */
    val subtitle: String
        get() = listOf(artist.orEmpty().ifBlank { null }, album.orEmpty().ifBlank { null }).filterNotNull().joinToString(" · ")
}
