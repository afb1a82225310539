package bar.vibs.app.data.audio

object ReplayGainParser {
    /** Parse tag strings like "-6.5 dB" or "-6.5db" into a ReplayGain float in dB. */
    fun parseGainDb(raw: String?): Float? {
        if (raw == null) return null
        // Suffixes are stripped case-sensitively, so "Db" stays and the parse fails; a Unicode
        // minus and a decimal comma are normalised, so "−6,5 dB" gives -6.5.
        val cleaned = raw
            .trim()
            .removeSuffix("dB")
            .removeSuffix("DB")
            .removeSuffix("db")
            .trim()
            .replace('\u2212', '-')
            .replace(",", ".")

        val value = cleaned.toFloatOrNull() ?: return null
        if (!value.isFinite()) return null
        // Values at or beyond ±60 dB are rejected as implausible, like NaN and infinity.
        if (value <= -60f || value >= 60f) return null
        return value
    }
}
