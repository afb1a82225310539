/*
 * Groups three nullable Int values; any of them may be null independently.
 */
package bar.vibs.app.data.db

data class AlbumChroma(
    val chromaPrimary:   Int?,
    val chromaSecondary: Int?,
    val chromaOnColor:   Int?
)
