package bar.vibs.app.domain.model

/** A directory holding songs; [name] is its last path segment, [path] the whole directory path. */
data class Folder(
    val id: Long,
    val name: String,
    val path: String,
    val songCount: Int,
)
