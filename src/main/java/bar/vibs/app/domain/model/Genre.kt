/*
 * Plain value giving a genre's id, name and song count.
 */
package bar.vibs.app.domain.model

data class Genre(
    val id: Long,
    val name: String,
    val songCount: Int,
)
