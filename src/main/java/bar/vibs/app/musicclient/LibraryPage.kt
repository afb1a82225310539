package bar.vibs.app.musicclient

/**
 * 本地库一页 —— [MusicClient.library] 的结果。
 */
public data class LibraryPage(
    val tracks: List<Track>,
    val total: Int,
    val offset: Int,
)
