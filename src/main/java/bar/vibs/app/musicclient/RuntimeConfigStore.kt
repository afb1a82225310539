package bar.vibs.app.musicclient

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
 * Persistent, runtime-mutable connectivity store backed by a JSON DataStore file.
 * Persists `baseUrl` and `bearerToken` across process death and exposes them as a
 * reactive [Flow]. A corrupt file is replaced with a default [RuntimeConfig].
 */
@Singleton
class RuntimeConfigStore @Inject constructor(
    @ApplicationContext context: Context,
) {
    /**
     * Only one DataStore may be active per file, so this store is a singleton.
     */
    private val store: DataStore<RuntimeConfig> = DataStoreFactory.create(
        serializer = RuntimeConfigSerializer,
        corruptionHandler = ReplaceFileCorruptionHandler { RuntimeConfig() },
        produceFile = { context.dataStoreFile("runtime_config.json") },
    )

    /** Reactive config stream emitting the current [RuntimeConfig] on change. */
    val config: Flow<RuntimeConfig> = store.data

    /** Atomically transform the current config (read-modify-write, no lost updates). */
    suspend fun update(transform: (RuntimeConfig) -> RuntimeConfig) {
        // updateData runs transforms one at a time, so concurrent setters don't overwrite each
        // other's fields.
        store.updateData { transform(it) }
    }

    /**
     * Trim and persist [url]. No validation is performed — blank/whitespace input persists as
     * the trimmed ([String.trim]) value, including the empty string.
     */
    suspend fun setBaseUrl(url: String) = update { it.copy(baseUrl = url.trim()) }

    /** Trim and persist [token]. No emptiness validation. */
    suspend fun setBearerToken(token: String) = update { it.copy(bearerToken = token.trim()) }
}
