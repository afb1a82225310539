package bar.vibs.app.domain.model

/**
 * "m:ss" below an hour, "h:mm:ss" from an hour on: 187_000 gives "3:07", 3_723_000 gives
 * "1:02:03". Negative values read as zero.
 */
fun formatDuration(ms: Long): String {
    val total = ms.coerceAtLeast(0L) / 1000
    val h = total / 3600
    val m = (total % 3600) / 60
    val s = total % 60
    val ss = s.toString().padStart(2, '0')
    return if (h > 0) "$h:${m.toString().padStart(2, '0')}:$ss" else "$m:$ss"
}
