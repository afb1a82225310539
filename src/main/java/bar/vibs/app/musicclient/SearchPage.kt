/*
 * Holds a list of tracks together with a separate integer total.
 */
package bar.vibs.app.musicclient

data class SearchPage(val results: List<Track>, val total: Int)
