/*
 * Holds one playlist's row and its ordered songs for PlaylistDetailScreen, both read from
 * PlaylistRepository for the id in the navigation route.
 */
package bar.vibs.app.ui.playlist

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import bar.vibs.app.data.db.PlaylistEntity
import bar.vibs.app.data.repo.PlaylistRepository
import bar.vibs.app.domain.model.Song
import bar.vibs.app.ui.navigation.PlaylistDetailRoute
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
class PlaylistDetailViewModel @Inject constructor(
    repository: PlaylistRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Read once from the typed route in the saved state, so this ViewModel serves a single
     * playlist for its whole lifetime.
     */
    private val id = savedStateHandle.toRoute<PlaylistDetailRoute>().playlistId

    /**
     * Both flows start at null or an empty list. They keep their upstream running for 5 s after
     * the last collector leaves, so a quick configuration change does not restart the queries.
     */
    val playlist: StateFlow<PlaylistEntity?> = repository.playlist(id)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /** In playlist order; a row's index is its position, which playback starts from. */
    val songs: StateFlow<ImmutableList<Song>> = repository.songs(id)
        .map { it.toImmutableList() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), persistentListOf())
}
