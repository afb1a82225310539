package bar.vibs.app.ui.theme

import android.content.Context
import android.graphics.Bitmap
import androidx.core.graphics.ColorUtils
import bar.vibs.app.data.db.AlbumBrowseDao
import bar.vibs.app.data.repo.artworkUriFor
import bar.vibs.app.ui.components.ArtworkCache
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/** Colours sampled from an album's art: the dominant hue, a second one, and a text colour on it. */
data class Chroma(val primary: Int, val secondary: Int, val onColor: Int)

/**
 * Samples album art once per album and keeps the result in the albums table, so later plays of the
 * same album read it back instead of decoding the art again.
 */
class ChromaEngine @Inject constructor(
    @ApplicationContext private val context: Context,
    private val albumBrowseDao: AlbumBrowseDao,
) {
    /** The album's colours, or null when the album has no art. */
    suspend fun chromaFor(albumId: Long): Chroma? {
        val cached = albumBrowseDao.chromaFor(albumId)
        if (cached?.chromaPrimary != null && cached.chromaSecondary != null && cached.chromaOnColor != null) {
            return Chroma(cached.chromaPrimary, cached.chromaSecondary, cached.chromaOnColor)
        }
        val uri = artworkUriFor(albumId) ?: return null
        val bitmap = withContext(Dispatchers.IO) { ArtworkCache.load(context, uri, SAMPLE_PX) } ?: return null
        val chroma = sample(bitmap) ?: return null
        albumBrowseDao.setChroma(albumId, chroma.primary, chroma.secondary, chroma.onColor)
        return chroma
    }

    companion object {
        private const val SAMPLE_PX = 64
        private const val HUE_BUCKETS = 12
        private const val MIN_CONTRAST = 3.0

        /**
         * Buckets the opaque, coloured pixels by hue and weights each by saturation × value; the
         * heaviest bucket gives [Chroma.primary], the next one [Chroma.secondary]. Art with no
         * coloured pixels gives its average colour for both. Null for a fully transparent bitmap.
         */
        fun sample(bitmap: Bitmap): Chroma? {
            val small = if (bitmap.width > 32 || bitmap.height > 32) {
                Bitmap.createScaledBitmap(bitmap, 32, 32, true)
            } else {
                bitmap
            }
            val weight = DoubleArray(HUE_BUCKETS)
            val sums = Array(HUE_BUCKETS) { DoubleArray(3) }
            val all = DoubleArray(4)
            val hsv = FloatArray(3)
            for (y in 0 until small.height) {
                for (x in 0 until small.width) {
                    val p = small.getPixel(x, y)
                    if (android.graphics.Color.alpha(p) < 128) continue
                    val r = android.graphics.Color.red(p)
                    val g = android.graphics.Color.green(p)
                    val b = android.graphics.Color.blue(p)
                    all[0] += r.toDouble(); all[1] += g.toDouble(); all[2] += b.toDouble(); all[3] += 1.0
                    android.graphics.Color.RGBToHSV(r, g, b, hsv)
                    if (hsv[1] < 0.2f || hsv[2] < 0.15f) continue
                    val bucket = (hsv[0] / 360f * HUE_BUCKETS).toInt().coerceIn(0, HUE_BUCKETS - 1)
                    val w = (hsv[1] * hsv[2]).toDouble()
                    weight[bucket] += w
                    sums[bucket][0] += r * w; sums[bucket][1] += g * w; sums[bucket][2] += b * w
                }
            }
            if (all[3] == 0.0) return null
            fun avg(s: DoubleArray, n: Double) =
                android.graphics.Color.rgb((s[0] / n).toInt(), (s[1] / n).toInt(), (s[2] / n).toInt())
            val average = avg(all, all[3])
            val ranked = weight.indices.filter { weight[it] > 0.0 }.sortedByDescending { weight[it] }
            val primary = ranked.getOrNull(0)?.let { avg(sums[it], weight[it]) } ?: average
            val secondary = ranked.getOrNull(1)?.let { avg(sums[it], weight[it]) } ?: average
            val onColor = if (ColorUtils.calculateLuminance(primary) < 0.4) {
                android.graphics.Color.WHITE
            } else {
                android.graphics.Color.BLACK
            }
            return Chroma(primary, secondary, onColor)
        }

        /**
         * Makes a sampled [accent] readable in the current theme. [lightAccent] and [darkAccent] are
         * the page colours the accent must stand out against in the light and the dark theme;
         * [isDark] picks one. The accent's lightness is moved away from that page (lighter on a dark
         * page, darker on a light one) until the contrast is at least 3:1. The text colour on the
         * accent is [whiteOnAccent], unless the page colour reads better on it.
         * Returns (accent, onAccent) as ARGB ints.
         */
        fun clampForTheme(
            accent: Int,
            isDark: Boolean,
            lightAccent: Int,
            darkAccent: Int,
            whiteOnAccent: Int,
        ): Pair<Int, Int> {
            val page = ColorUtils.setAlphaComponent(if (isDark) darkAccent else lightAccent, 255)
            val hsl = FloatArray(3)
            ColorUtils.colorToHSL(accent, hsl)
            var clamped = ColorUtils.setAlphaComponent(accent, 255)
            val step = if (isDark) 0.04f else -0.04f
            while (ColorUtils.calculateContrast(clamped, page) < MIN_CONTRAST) {
                val next = (hsl[2] + step).coerceIn(0f, 1f)
                if (next == hsl[2]) break
                hsl[2] = next
                clamped = ColorUtils.HSLToColor(hsl)
            }
            val text = ColorUtils.setAlphaComponent(whiteOnAccent, 255)
            val onAccent = if (ColorUtils.calculateContrast(text, clamped) >= ColorUtils.calculateContrast(page, clamped)) {
                text
            } else {
                page
            }
            return clamped to onAccent
        }
    }
}
