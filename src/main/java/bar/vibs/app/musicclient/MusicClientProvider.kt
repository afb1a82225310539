package bar.vibs.app.musicclient

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Picks the active [MusicClient] at runtime: local when no runtime is configured or it
 * is unreachable, remote when a URL is set and healthy. Re-evaluates live as the
 * configuration changes and on explicit [refresh].
 */
@Singleton
class MusicClientProvider @Inject constructor(
    @ApplicationContext context: Context,
    private val configStore: RuntimeConfigStore,
    private val localClient: LocalMusicClient,
) {
    /**
     * Volatile because evaluate runs on Default/IO threads while client reads it from any caller
     * thread.
     */
    @Volatile
    private var remote: RemoteMusicClient? = null
    /**
     * SupervisorJob keeps a failed refresh from cancelling the config collector.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val _backend = MutableStateFlow(BackendState(BackendKind.LOCAL, null, "no runtime configured"))
    /** Observable backend state. */
    val backend: StateFlow<BackendState> = _backend.asStateFlow()

    /**
     * Stored so refresh can re-check without waiting for a new config emission.
     */
    @Volatile
    private var lastConfig: RuntimeConfig = RuntimeConfig()

    init {
        scope.launch {
            configStore.config.collect { cfg ->
                lastConfig = cfg
                evaluate(cfg)
            }
        }
    }

    /** The client to use right now. */
    val client: MusicClient
        get() = if (_backend.value.kind == BackendKind.REMOTE) remote ?: localClient else localClient

    /** Re-check reachability of the last known runtime configuration. */
    fun refresh() {
        // An evaluation whose config was replaced while it ran publishes nothing.
        scope.launch { evaluate(lastConfig) }
    }

    private suspend fun evaluate(cfg: RuntimeConfig) {
        if (!RuntimeUrl.isValid(cfg.baseUrl)) {
            remote = null
            _backend.value = BackendState(
                BackendKind.LOCAL,
                null,
                "no runtime configured",
            )
            return
        }
        // A fresh candidate is only published after it passes the health check, so client never
        // returns an unchecked remote.
        val candidate = RemoteMusicClient(cfg.baseUrl.trim(), cfg.bearerToken.takeIf { it.isNotBlank() })
        // Any exception from the health check counts as unhealthy, so a failing probe falls back
        // to local instead of cancelling the collector.
        val healthy = withContext(Dispatchers.IO) { runCatching { candidate.isHealthy() }.getOrElse { false } }
        if (cfg != lastConfig) return
        if (healthy) {
            remote = candidate
            _backend.value = BackendState(BackendKind.REMOTE, cfg.baseUrl.trim(), "runtime online")
        } else {
            remote = null
            _backend.value = BackendState(BackendKind.LOCAL, cfg.baseUrl.trim(), "runtime unreachable")
        }
    }
}
