/*
 * Exposes one folder and its songs as state flows, keyed by the folder id taken from the
 * navigation route in the saved state. Both flows come from the browse repository, share one
 * upstream while collected and for five seconds afterwards, and start from null or an empty list
 * until the first value arrives.
 */
package bar.vibs.app.ui.library.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import bar.vibs.app.data.repo.BrowseRepository
import bar.vibs.app.domain.model.Folder
import bar.vibs.app.domain.model.Song
import bar.vibs.app.ui.navigation.FolderDetailRoute
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class FolderDetailViewModel @Inject constructor(
    browse: BrowseRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Read once at construction, so this only works when the ViewModel is created for a
     * FolderDetailRoute destination.
     */
    private val id = savedStateHandle.toRoute<FolderDetailRoute>().folderId

    /**
     * Starts at null before the repository emits, so collectors must render a missing folder.
     */
    val folder: StateFlow<Folder?> = browse.folder(id)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Converted to ImmutableList so Compose can treat it as stable; the 5_000 ms window keeps the
     * query alive through short gaps such as rotation.
     */
    val songs: StateFlow<ImmutableList<Song>> = browse.songsInFolder(id)
        .map { it.toImmutableList() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), persistentListOf())
}
