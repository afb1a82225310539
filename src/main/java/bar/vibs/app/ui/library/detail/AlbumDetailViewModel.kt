/*
 * Loads one album and its songs for the album detail screen, taking the album id from the
 * navigation route stored in the SavedStateHandle. Both flows stay active 5 seconds after the last
 * collector leaves. The album starts as null until it loads, while the songs start as an empty
 * list.
 */
package bar.vibs.app.ui.library.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import bar.vibs.app.data.repo.BrowseRepository
import bar.vibs.app.domain.model.Album
import bar.vibs.app.domain.model.Song
import bar.vibs.app.ui.navigation.AlbumDetailRoute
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
class AlbumDetailViewModel @Inject constructor(
    browse: BrowseRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Read once, at construction, from the route arguments. It fixes which album both flows load.
     */
    private val id = savedStateHandle.toRoute<AlbumDetailRoute>().albumId

    val album: StateFlow<Album?> = browse.album(id)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /** In disc and track order, the order the album plays in. */
    val songs: StateFlow<ImmutableList<Song>> = browse.songsInAlbum(id)
        .map { it.toImmutableList() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), persistentListOf())
}
