/*
 * Chooses between a single artwork and a 2×2 grid by how many uris it is given.
 */
package bar.vibs.app.ui.playlist

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bar.vibs.app.ui.components.ArtworkImage
import kotlinx.collections.immutable.ImmutableList

/** A playlist's cover: four album arts in a 2×2 grid, or the first one alone when it has fewer. */
@Composable
fun PlaylistMosaic(uris: ImmutableList<String>, modifier: Modifier = Modifier) {
    // Any count from zero to three shows only the first uri. With an empty list, ArtworkImage
    // receives null.
    if (uris.size < 4) {
        ArtworkImage(uri = uris.firstOrNull(), contentDescription = null, modifier = modifier)
        return
    }
    Column(modifier) {
        // Only the first four uris are used: tile row * 2 + col gives indices 0 and 1 in row 0 and
        // 2 and 3 in row 1. With six uris, the last two are ignored.
        for (row in 0 until 2) {
            // Equal weights split the caller's modifier size into four equal tiles, so the mosaic
            // is square only if the caller sizes it square.
            Row(Modifier.weight(1f)) {
                for (col in 0 until 2) {
                    ArtworkImage(
                        uri = uris[row * 2 + col],
                        contentDescription = null,
                        modifier = Modifier.weight(1f).fillMaxSize(),
                        cornerRadius = 0.dp,
                    )
                }
            }
        }
    }
}
