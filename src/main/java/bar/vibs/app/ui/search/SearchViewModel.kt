package bar.vibs.app.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bar.vibs.app.data.prefs.UserPrefsStore
import bar.vibs.app.data.repo.SearchRepository
import bar.vibs.app.data.repo.SearchResults
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

private const val MAX_RECENT = 10

/** Local search as the query is typed, and the recent searches kept in the prefs. */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class SearchViewModel @Inject constructor(
    private val repository: SearchRepository,
    private val prefsStore: UserPrefsStore,
) : ViewModel() {
    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query.asStateFlow()

    /** Null while the query is blank; a newer query cancels the search of an older one. */
    val results: StateFlow<SearchResults?> = _query
        .mapLatest { q -> if (q.isBlank()) null else repository.search(q) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    val recent: StateFlow<List<String>> = prefsStore.prefs.map { it.recentSearches }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun setQuery(query: String) {
        _query.value = query
    }

    /** Keeps the current query first among the recent searches, once, at most [MAX_RECENT] of them. */
    fun rememberQuery() {
        val q = _query.value.trim()
        if (q.isEmpty()) return
        viewModelScope.launch {
            prefsStore.update { p -> p.copy(recentSearches = (listOf(q) + p.recentSearches.filter { it != q }).take(MAX_RECENT)) }
        }
    }

    fun clearRecent() {
        viewModelScope.launch { prefsStore.update { it.copy(recentSearches = emptyList()) } }
    }
}
