/*
 * Shows a sheet for adding songs: a header, a row that queues them, a row that starts a new
 * playlist, and a list of existing playlists. The playlists come from PlaylistsViewModel and are
 * collected in a lifecycle-aware way. Adding to a playlist and creating one both go through
 * AddToPlaylistViewModel, using the songs' ids. Queueing or picking a playlist runs its action and
 * then closes the sheet. Confirming NameDialog creates the playlist and closes both the dialog and
 * the sheet.
 */
package bar.vibs.app.ui.playlist

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bar.vibs.app.R
import bar.vibs.app.domain.model.Song
import bar.vibs.app.ui.theme.VibsTheme

/**
 * Bottom sheet for adding songs somewhere: "Add to queue", "New playlist…" and
 * the list of existing playlists.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddToSheet(
    songs: List<Song>,
    onAddToQueue: (List<Song>) -> Unit,
    onDismiss: () -> Unit,
) {
    val vm = hiltViewModel<PlaylistsViewModel>()
    val addVm = hiltViewModel<AddToPlaylistViewModel>()
    val playlists by vm.playlists.collectAsStateWithLifecycle()
    val colors = VibsTheme.colors
    var createOpen by remember { mutableStateOf(false) }
    // The same id list feeds both the existing-playlist path and the create path, and it is
    // rebuilt on each recomposition.
    val ids = songs.map { it.id }

    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = colors.surface) {
        Column(Modifier.padding(bottom = 24.dp)) {
            // With one song the header shows its title. With three songs it shows songs_count
            // formatted with 3. An empty list takes the count branch with 0, so first() is never
            // called.
            Text(
                if (songs.size == 1) songs.first().title else stringResource(R.string.songs_count, songs.size),
                style = VibsTheme.type.displaySm,
                color = colors.bone,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
            )
            SheetRow({ Icon(Icons.Default.Menu, contentDescription = null, tint = colors.bone) }, stringResource(R.string.add_to_queue)) {
                // The queue callback gets the full Song objects rather than ids, and the sheet
                // closes only after that call.
                onAddToQueue(songs); onDismiss()
            }
            // Only sets the flag, so the sheet stays open behind the dialog.
            SheetRow({ Icon(Icons.Default.Add, contentDescription = null, tint = colors.bone) }, stringResource(R.string.playlist_new)) { createOpen = true }
            LazyColumn {
                // Keying by playlist id lets each row keep its identity when the list changes
                // order.
                items(playlists.size, key = { playlists[it].id }, contentType = { "playlist-pick" }) { index ->
                    val pl = playlists[index]
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clickable { addVm.addTo(pl.id, ids); onDismiss() }
                            .padding(horizontal = 24.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(pl.name, style = VibsTheme.type.title, color = colors.bone, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
    }

    // The dialog is composed outside the sheet. Cancelling it only clears the flag and leaves the
    // sheet open for another choice.
    if (createOpen) {
        NameDialog(
            title = stringResource(R.string.playlist_new),
            initial = "",
            onConfirm = { addVm.createWith(it, ids); createOpen = false; onDismiss() },
            onDismiss = { createOpen = false },
        )
    }
}

@Composable
private fun SheetRow(icon: @Composable () -> Unit, label: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().height(52.dp).clickable(onClick = onClick).padding(horizontal = 24.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon()
        // weight(1f) gives the label the width left after the icon, so long labels end in an
        // ellipsis.
        Text(label, style = VibsTheme.type.title, color = VibsTheme.colors.bone, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f).padding(start = 16.dp))
    }
}
