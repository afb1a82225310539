/*
 * Groups the candidates found for one query and provider with a total count.
 */
package bar.vibs.app.musicclient

data class InternetSearch(
    val query: String,
    val provider: String,
    val total: Int,
    val candidates: List<InternetCandidate>,
)
