package bar.vibs.app.domain.model

data class Album(
    val id: Long,
    val name: String,
    val artistName: String,
    val artistId: Long,
    /** 0 when no song of the album carries a year. */
    val year: Int,
    val songCount: Int,
    val artworkUri: String?,
)
