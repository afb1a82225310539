package bar.vibs.app.ui.playlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bar.vibs.app.data.repo.PlaylistRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/** Puts songs into a playlist: an existing one, or a new one named by the user. */
@HiltViewModel
class AddToPlaylistViewModel @Inject constructor(
    private val repository: PlaylistRepository,
) : ViewModel() {
    fun addTo(playlistId: Long, songIds: List<Long>) {
        viewModelScope.launch { repository.addTo(playlistId, songIds) }
    }

    fun createWith(name: String, songIds: List<Long>) {
        if (name.isBlank()) return
        viewModelScope.launch { repository.create(name, songIds) }
    }
}
