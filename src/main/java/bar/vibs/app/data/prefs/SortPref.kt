package bar.vibs.app.data.prefs

import kotlinx.serialization.Serializable

/** What a list is sorted by; keys a list has no field for fall back to its name or title. */
enum class SortKey { TITLE, ARTIST, ALBUM, YEAR, DURATION, DATE_ADDED, SONG_COUNT }

@Serializable
data class SortPref(
    val key: SortKey = SortKey.TITLE,
    val ascending: Boolean = true,
)
