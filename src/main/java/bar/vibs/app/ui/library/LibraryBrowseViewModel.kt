/*
 * Exposes the Library tabs' lists as state flows built from the browse repository, and queries a
 * sortable list again whenever its sort in the user prefs changes. Each sorted list watches only
 * its own SortPref field of the prefs flow and switches to a fresh repository flow for that sort.
 * The three setters write a new sort back through the prefs store, and that new value then drives
 * the matching list. letterBuckets groups an already sorted list into runs of the same initial for
 * the fast-scroll rail.
 */
package bar.vibs.app.ui.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bar.vibs.app.data.db.LetterBucket
import bar.vibs.app.data.prefs.SortPref
import bar.vibs.app.data.prefs.UserPrefs
import bar.vibs.app.data.prefs.UserPrefsStore
import bar.vibs.app.data.repo.BrowseRepository
import bar.vibs.app.domain.model.Album
import bar.vibs.app.domain.model.Artist
import bar.vibs.app.domain.model.Folder
import bar.vibs.app.domain.model.Genre
import bar.vibs.app.domain.model.Song
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The Library tabs' lists, each in the sort kept in the prefs, and the letter buckets of the rail. */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class LibraryBrowseViewModel @Inject constructor(
    private val browse: BrowseRepository,
    private val prefsStore: UserPrefsStore,
) : ViewModel() {
    /**
     * Started eagerly with default prefs, so the screen can read a sort at once, before the store
     * emits. It stays collected for the whole life of the view model.
     */
    val prefs: StateFlow<UserPrefs> = prefsStore.prefs.stateIn(viewModelScope, SharingStarted.Eagerly, UserPrefs())

    /** Null until the first load, so an empty library is told apart from one still loading. */
    val songs: StateFlow<ImmutableList<Song>?> =
        sorted({ it.songSort }, browse::songs).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Unlike songs, these lists start empty, so an empty value can mean either not loaded yet or
     * nothing there.
     */
    val albums: StateFlow<ImmutableList<Album>> = sorted({ it.albumSort }, browse::albums).state()
    val artists: StateFlow<ImmutableList<Artist>> = sorted({ it.artistSort }, browse::artists).state()
    val genres: StateFlow<ImmutableList<Genre>> = browse.genres().map { it.toImmutableList() }.state()
    val folders: StateFlow<ImmutableList<Folder>> = browse.folders().map { it.toImmutableList() }.state()

    /** Album initials, in the order of the title-sorted album list. */
    val albumBuckets: StateFlow<ImmutableList<LetterBucket>> =
        browse.albumLetterBuckets().map { it.toImmutableList() }.state()

    /**
     * Each setter replaces only its own field. The stored prefs then flow back through sorted, and
     * only that list reloads.
     */
    fun setSongSort(sort: SortPref) = update { it.copy(songSort = sort) }
    fun setAlbumSort(sort: SortPref) = update { it.copy(albumSort = sort) }
    fun setArtistSort(sort: SortPref) = update { it.copy(artistSort = sort) }

    /**
     * The write is launched in viewModelScope and not awaited, so the new sort shows up only once
     * the store emits the updated prefs.
     */
    private fun update(transform: (UserPrefs) -> UserPrefs) {
        viewModelScope.launch { prefsStore.update(transform) }
    }

    /**
     * distinctUntilChanged stops a change to another field from restarting this query. For
     * example, changing albumSort emits new prefs, but the SortPref picked for songs is equal, so
     * songs does not reload. flatMapLatest cancels the old sort's flow when a new sort arrives.
     */
    private fun <T> sorted(pick: (UserPrefs) -> SortPref, load: (SortPref) -> Flow<List<T>>): Flow<ImmutableList<T>> =
        prefsStore.prefs.map(pick).distinctUntilChanged().flatMapLatest(load).map { it.toImmutableList() }

    private fun <T> Flow<ImmutableList<T>>.state(): StateFlow<ImmutableList<T>> =
        stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), persistentListOf())
}

/** Consecutive runs of the same initial in a list already sorted by [name]. */
internal fun <T> letterBuckets(items: List<T>, name: (T) -> String): List<LetterBucket> {
    // Example: the names "apple", "Avocado", "banana", " cherry" give A with 2, B with 1, C with
    // 1. A letter that comes back after another letter starts a new bucket, a blank name makes a
    // bucket with an empty letter, and an empty list gives no buckets.
    val buckets = ArrayList<LetterBucket>()
    for (item in items) {
        val letter = name(item).trim().take(1).uppercase()
        val last = buckets.lastOrNull()
        if (last != null && last.letter == letter) {
            // The last bucket is replaced by a new one whose count is one higher.
            buckets[buckets.size - 1] = LetterBucket(letter, last.count + 1)
        } else {
            buckets.add(LetterBucket(letter, 1))
        }
    }
    return buckets
}
