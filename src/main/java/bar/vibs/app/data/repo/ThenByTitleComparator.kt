/*
 * Adds a case-insensitive title tie-break to a song comparator, used only when the wrapped
 * comparator returns zero.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.SongEntity
import java.util.Comparator

internal class ThenByTitleComparator(
    private val comparator: Comparator<SongEntity>,
) : Comparator<SongEntity> {
    override fun compare(
        a: SongEntity,
        b: SongEntity,
    ): Int {
        val primary = comparator.compare(a, b)
        if (primary != 0) return primary
        // After lowercasing, "abc" and "ABC" still count as a tie.
        return compareValues(a.title.lowercase(), b.title.lowercase())
    }
}
