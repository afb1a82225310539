/*
 * Exposes one genre and its songs as state flows, using the genre id decoded from the navigation
 * route. The browse repository supplies both; each flow stays shared while collected and for five
 * seconds after, starting from null or an empty list before data arrives.
 */
package bar.vibs.app.ui.library.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import bar.vibs.app.data.repo.BrowseRepository
import bar.vibs.app.domain.model.Genre
import bar.vibs.app.domain.model.Song
import bar.vibs.app.ui.navigation.GenreDetailRoute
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
class GenreDetailViewModel @Inject constructor(
    browse: BrowseRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Decoded once from GenreDetailRoute arguments; a different route's saved state would not
     * yield this id.
     */
    private val id = savedStateHandle.toRoute<GenreDetailRoute>().genreId

    /**
     * The null initial value means not yet loaded, and screens must handle it.
     */
    val genre: StateFlow<Genre?> = browse.genre(id)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * The ImmutableList copy gives Compose a stable type, and the empty initial list shows no
     * songs until the repository emits.
     */
    val songs: StateFlow<ImmutableList<Song>> = browse.songsInGenre(id)
        .map { it.toImmutableList() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), persistentListOf())
}
