/*
 * Shares one StateFlow of UserPrefs and routes every change through update, which hands a
 * transform to UserPrefsStore.
 */
package bar.vibs.app.ui.theme

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bar.vibs.app.data.prefs.UserPrefs
import bar.vibs.app.data.prefs.UserPrefsStore
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The user's prefs as state, for the theme and the settings screens, and their single writer. */
@HiltViewModel
class ThemeViewModel @Inject constructor(
    private val prefsStore: UserPrefsStore,
) : ViewModel() {
    /**
     * Eagerly keeps the store collected for the view model's whole life; readers see UserPrefs()
     * until the store first emits.
     */
    val prefs: StateFlow<UserPrefs> =
        prefsStore.prefs.stateIn(viewModelScope, SharingStarted.Eagerly, UserPrefs())

    /**
     * update returns at once; the write runs in viewModelScope and is cancelled along with it.
     */
    fun update(transform: (UserPrefs) -> UserPrefs) {
        viewModelScope.launch { prefsStore.update(transform) }
    }
}
