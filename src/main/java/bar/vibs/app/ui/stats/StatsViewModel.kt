/*
 * Turns the DAO's flows into StateFlows scoped to the view model, all filtered by the same
 * monthStart. monthStart is computed once, when the view model is built, and keeps that value for
 * the view model's whole life. Each flow shows zero or an empty list until its first value
 * arrives.
 */
package bar.vibs.app.ui.stats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bar.vibs.app.data.db.ArtistPlayCount
import bar.vibs.app.data.db.PlayEventDao
import bar.vibs.app.data.db.SongPlayCount
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import javax.inject.Inject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** Listening stats of the current calendar month, from the logged play events. */
@HiltViewModel
class StatsViewModel @Inject constructor(playEventDao: PlayEventDao) : ViewModel() {
    /** Local midnight of the first day of this month, in epoch millis like PlayEventEntity.playedAt. */
    private val monthStart = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * WhileSubscribed(5_000) keeps the upstream query running for five seconds after the last
     * collector leaves, so a short gap such as a configuration change does not restart it.
     */
    val plays: StateFlow<Int> = playEventDao.playsSince(monthStart)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)

    /** Whole minutes: the summed song durations of this month's plays. */
    val minutes: StateFlow<Long> = playEventDao.listenedMsSince(monthStart)
        .map { it / 60_000 }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0L)

    /**
     * toImmutableList gives Compose a stable list type, and TOP_LIMIT is passed to the DAO as the
     * row limit for each ranking.
     */
    val topSongs: StateFlow<ImmutableList<SongPlayCount>> = playEventDao.topSongsSince(monthStart, TOP_LIMIT)
        .map { it.toImmutableList() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), persistentListOf())

    val topArtists: StateFlow<ImmutableList<ArtistPlayCount>> = playEventDao.topArtistsSince(monthStart, TOP_LIMIT)
        .map { it.toImmutableList() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), persistentListOf())

    private companion object {
        const val TOP_LIMIT = 10
    }
}
