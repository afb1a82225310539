/*
 * Loads one artist, that artist's albums and that artist's songs for the artist detail screen,
 * keyed by the artist id in the navigation route held by the SavedStateHandle. Each repository
 * flow becomes a state flow that stays active 5 seconds after its last collector leaves. The
 * artist is null until it loads. The lists start empty, so an empty list can also mean not loaded
 * yet.
 */
package bar.vibs.app.ui.library.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import bar.vibs.app.data.repo.BrowseRepository
import bar.vibs.app.domain.model.Album
import bar.vibs.app.domain.model.Artist
import bar.vibs.app.domain.model.Song
import bar.vibs.app.ui.navigation.ArtistDetailRoute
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
class ArtistDetailViewModel @Inject constructor(
    browse: BrowseRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Read once, at construction. It fixes which artist all three flows load.
     */
    private val id = savedStateHandle.toRoute<ArtistDetailRoute>().artistId

    val artist: StateFlow<Artist?> = browse.artist(id)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    val albums: StateFlow<ImmutableList<Album>> = browse.albumsByArtist(id)
        .map { it.toImmutableList() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), persistentListOf())

    val songs: StateFlow<ImmutableList<Song>> = browse.songsByArtist(id)
        .map { it.toImmutableList() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), persistentListOf())
}
