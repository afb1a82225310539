/*
 * Draws one folder entry of a lazy list: an item index selects a folder from a shared State list,
 * and the row shows an icon, the folder's name and path, and its song count. Tapping the row
 * passes the folder's id to the callback. Because the list is read inside invoke, the row
 * recomposes when that State changes.
 */
package bar.vibs.app.ui.library

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import bar.vibs.app.R
import bar.vibs.app.domain.model.Folder
import bar.vibs.app.ui.theme.VibsTheme
import kotlinx.collections.immutable.ImmutableList

/**
 * The class implements the composable function type, so an instance can be handed straight to a
 * lazy list as item content taking a scope and an index.
 */
class FolderRowItem(
    private val onFolderClick: (Long) -> Unit,
    private val folders: State<ImmutableList<Folder>>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Reading value here ties this item to changes in the list; an index at or beyond the
        // current size throws.
        val folder = folders.value[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .clickable { onFolderClick(folder.id) }
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Icon(
                imageVector = Icons.Filled.Folder,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = VibsTheme.colors.muted,
            )
            Column(
                modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
            ) {
                Text(
                    text = folder.name,
                    style = VibsTheme.type.title,
                    color = VibsTheme.colors.bone,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = folder.path,
                    style = VibsTheme.type.caption,
                    color = VibsTheme.colors.muted,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Text(
                text = stringResource(R.string.songs_count, folder.songCount),
                style = VibsTheme.type.body,
                color = VibsTheme.colors.muted,
            )
        }
    }
}
