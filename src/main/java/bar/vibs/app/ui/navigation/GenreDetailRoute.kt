/*
 * A serializable destination key whose only data is the genre's Long id.
 */
package bar.vibs.app.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class GenreDetailRoute(val genreId: Long)
