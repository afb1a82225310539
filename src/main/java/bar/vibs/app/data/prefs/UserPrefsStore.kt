package bar.vibs.app.data.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.dataStoreFile
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * The user's settings in a JSON DataStore file; a corrupt file is replaced with the defaults.
 * Only one DataStore may be active per file, so this store is a singleton.
 */
@Singleton
class UserPrefsStore @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val store: DataStore<UserPrefs> = DataStoreFactory.create(
        serializer = UserPrefsSerializer,
        corruptionHandler = ReplaceFileCorruptionHandler { UserPrefs() },
        produceFile = { context.dataStoreFile("user_prefs.json") },
    )

    val prefs: Flow<UserPrefs> = store.data

    /** Read-modify-write; concurrent updates are applied one after another. */
    suspend fun update(transform: (UserPrefs) -> UserPrefs) {
        store.updateData { transform(it) }
    }
}
