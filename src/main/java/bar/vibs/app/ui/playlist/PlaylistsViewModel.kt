/*
 * Feeds the playlists list: the playlist rows, and a map of mosaic artwork keyed by playlist id.
 * Both are converted to immutable collections for Compose. Rename and delete write through the
 * repository, and neither flow changes until the repository re-emits.
 */
package bar.vibs.app.ui.playlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bar.vibs.app.data.db.PlaylistRow
import bar.vibs.app.data.repo.PlaylistRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The playlists with their mosaics (artwork of up to four albums), and rename / delete. */
@HiltViewModel
class PlaylistsViewModel @Inject constructor(
    private val repository: PlaylistRepository,
) : ViewModel() {
    /**
     * Starts empty and keeps the query alive for 5 s after the last collector leaves.
     */
    val playlists: StateFlow<ImmutableList<PlaylistRow>> = repository.playlists()
        .map { it.toImmutableList() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), persistentListOf())

    /**
     * Each value list is converted on its own as well as the map, so both levels are immutable. A
     * playlist id missing from the map simply has no entry.
     */
    val mosaics: StateFlow<ImmutableMap<Long, ImmutableList<String>>> = repository.mosaics()
        .map { m -> m.mapValues { it.value.toImmutableList() }.toImmutableMap() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), persistentMapOf())

    /**
     * Fire-and-forget: the new name or the removal shows up only when playlists() re-emits, not
     * from any local state.
     */
    fun rename(id: Long, name: String) {
        viewModelScope.launch { repository.rename(id, name) }
    }

    fun delete(id: Long) {
        viewModelScope.launch { repository.delete(id) }
    }
}
