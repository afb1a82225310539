package bar.vibs.app.data.repo

import bar.vibs.app.data.db.ArtistEntity

internal class ArtistThenByComparator(private val comparator: Comparator<ArtistEntity>) :
    Comparator<ArtistEntity> {



        // Ties of the wrapped comparator fall back to case-insensitive name order.
        override fun compare(a: ArtistEntity?, b: ArtistEntity?): Int {
            var compareTo = comparator.compare(a, b)
            if(compareTo == 0)
                // lowercase() ignores device locale; compareTo then orders by character code, so
                // "Ä" sorts after "z".
                compareTo = a!!.name.lowercase().compareTo(b!!.name.lowercase())
            return compareTo
        } }
