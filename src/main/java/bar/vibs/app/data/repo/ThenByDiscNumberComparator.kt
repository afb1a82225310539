/*
 * Adds a tie-break to another song comparator: the wrapped comparator decides first, and disc
 * numbers are compared only when it reports a tie.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.SongEntity
import java.util.Comparator

internal class ThenByDiscNumberComparator(
    private val comparator: Comparator<SongEntity>,
) : Comparator<SongEntity> {
    override fun compare(
        a: SongEntity,
        b: SongEntity,
    ): Int {
        val primaryCmp = comparator.compare(a, b)
        if (primaryCmp != 0) return primaryCmp

        // For example, discs 2 and 1 give a positive result, so disc 1 sorts first.
        return compareValues(a.discNumber, b.discNumber)
    }
}
