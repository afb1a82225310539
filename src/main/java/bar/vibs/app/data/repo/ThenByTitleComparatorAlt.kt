/*
 * The wrapped comparator decides first; only on a tie are titles compared in lowercase, so titles
 * that differ only in case compare as equal.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.SongEntity
import java.util.Comparator

internal class ThenByTitleComparatorAlt(
    private val comparator: Comparator<SongEntity>,
) : Comparator<SongEntity> {
    override fun compare(
        a: SongEntity,
        b: SongEntity,
    ): Int {
        val primaryCmp = comparator.compare(a, b)
        if (primaryCmp != 0) return primaryCmp

        return compareValues(a.title.lowercase(), b.title.lowercase())
    }
}
