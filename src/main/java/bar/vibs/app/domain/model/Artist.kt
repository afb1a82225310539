/*
 * Plain value giving an artist's id, name, and album and song counts.
 */
package bar.vibs.app.domain.model

data class Artist(
    val id: Long,
    val name: String,
    val albumCount: Int,
    val songCount: Int,
)
