package bar.vibs.app.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.util.LruCache
import android.util.Size

/**
 * Decoded artwork kept in memory, per uri and requested size. [load] reads album art (or a file's
 * embedded art, through the media store's thumbnails) with the ContentResolver; it blocks, so it is
 * called off the main thread.
 */
object ArtworkCache {
    // Sized in kilobytes: an eighth of the heap the process may use.
    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
    }

    private fun key(uri: String, sizePx: Int) = "$sizePx|$uri"

    fun get(uri: String, sizePx: Int): Bitmap? = cache.get(key(uri, sizePx))

    fun put(uri: String, sizePx: Int, bitmap: Bitmap) {
        cache.put(key(uri, sizePx), bitmap)
    }

    /** Decodes the image at [uri], scaled down by powers of two to about [sizePx]; null when none. */
    fun load(context: Context, uri: String, sizePx: Int): Bitmap? {
        val resolver = context.contentResolver
        val parsed = Uri.parse(uri)
        val decoded = runCatching {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            resolver.openInputStream(parsed)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return@runCatching null
            var sample = 1
            while (bounds.outWidth / (sample * 2) >= sizePx && bounds.outHeight / (sample * 2) >= sizePx) sample *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            resolver.openInputStream(parsed)?.use { BitmapFactory.decodeStream(it, null, options) }
        }.getOrNull()
        if (decoded != null) return decoded
        // Not an image itself (an audio item): its embedded art, as the media store's thumbnail.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
        return runCatching { resolver.loadThumbnail(parsed, Size(sizePx, sizePx), null) }.getOrNull()
    }
}
