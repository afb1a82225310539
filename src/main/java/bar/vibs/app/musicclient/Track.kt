package bar.vibs.app.musicclient

/**
 * A track as both backends report it; only the id and title are always known, so every other
 * field defaults to absent.
 */
data class Track(
    val internalId: String,
    val title: String,
    val artistId: String? = null,
    val artistName: String? = null,
    val albumId: String? = null,
    val albumName: String? = null,
    val durationMs: Long? = null,
    val genres: List<String> = emptyList(),
    val mediaUri: String? = null,
    val isGenerated: Boolean = false,
    val createdAt: Long? = null,
    val artworkUri: String? = null,
)
