/*
 * Shows artwork for a URI in a rounded, tinted box, with a music-note icon as the fallback. An
 * effect keyed on the URI and size first checks ArtworkCache, otherwise loads on the IO dispatcher
 * and writes any non-null result back to the cache. The icon is always drawn beneath, so it stays
 * visible while loading or when nothing loads.
 */
package bar.vibs.app.ui.components

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import bar.vibs.app.ui.theme.VibsTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Size in pixels passed to both cache lookup and load when the caller gives none.
 */
private const val DEFAULT_TARGET_PX = 256

@Composable
fun ArtworkImage(
    uri: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 8.dp,
    requestedSizePx: Int = DEFAULT_TARGET_PX,
) {
    val context = LocalContext.current
    // Keyed like the effect, so a new URI or size starts from null instead of the old bitmap.
    var bitmap by remember(uri, requestedSizePx) { mutableStateOf<android.graphics.Bitmap?>(null) }
    LaunchedEffect(uri, requestedSizePx) {
        // Clearing first keeps the previous artwork from showing under a new key while the load
        // runs.
        bitmap = null
        if (uri.isNullOrBlank()) return@LaunchedEffect
        val cached = ArtworkCache.get(uri, requestedSizePx)
        if (cached != null) {
            bitmap = cached
            return@LaunchedEffect
        }
        val loaded = withContext(Dispatchers.IO) {
            ArtworkCache.load(context, uri, requestedSizePx)
        }
        // Null results are not cached, so a later effect run with the same key tries the load
        // again.
        if (loaded != null) ArtworkCache.put(uri, requestedSizePx, loaded)
        bitmap = loaded
    }
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadius))
            .background(VibsTheme.colors.surfaceRaised),
        contentAlignment = Alignment.Center,
    ) {
        // Box stacks children in order, so the Image drawn next covers this icon once a bitmap
        // exists.
        Icon(
            imageVector = Icons.Filled.MusicNote,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(0.4f),
            tint = VibsTheme.colors.muted,
        )
        // Local copy lets the delegated state be smart-cast to non-null.
        val current = bitmap
        if (current != null) {
            Image(
                bitmap = current.asImageBitmap(),
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}
