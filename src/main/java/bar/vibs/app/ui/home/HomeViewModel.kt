/*
 * Turns three song queries from the browse DAO, each capped at SECTION_SIZE rows, into state flows
 * for the home sections. Each query's entities are mapped to domain songs and held as an immutable
 * list. A section's value stays null until its first result arrives, so a section still loading
 * can be told apart from an empty one.
 */
package bar.vibs.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bar.vibs.app.data.db.SongBrowseDao
import bar.vibs.app.data.db.SongEntity
import bar.vibs.app.data.repo.toDomain
import bar.vibs.app.domain.model.Song
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import javax.inject.Inject

/**
 * Row cap passed to each query, so each home section holds at most 12 songs.
 */
private const val SECTION_SIZE = 12

/** Home's lists: recently played ("Jump back in"), most played and recently added. Null while loading. */
@HiltViewModel
class HomeViewModel @Inject constructor(
    songBrowseDao: SongBrowseDao,
) : ViewModel() {
    val recentlyPlayed: StateFlow<ImmutableList<Song>?> = songBrowseDao.recentlyPlayed(SECTION_SIZE).state()
    val mostPlayed: StateFlow<ImmutableList<Song>?> = songBrowseDao.mostPlayed(SECTION_SIZE).state()
    val recentlyAdded: StateFlow<ImmutableList<Song>?> = songBrowseDao.recentlyAdded(SECTION_SIZE).state()

    /**
     * Shared by all three sections. The upstream query stays collected for 5 seconds after the
     * last subscriber leaves, so a quick configuration change reuses the running query instead of
     * starting it again.
     */
    private fun Flow<List<SongEntity>>.state(): StateFlow<ImmutableList<Song>?> =
        map { list -> list.map { it.toDomain() }.toImmutableList() }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
}
