/*
 * Holds the AI screen's state as one AiUiState flow, and each coroutine replaces it with an
 * updated copy built from the matching provider.client call. Init mirrors the runtime base URL
 * from configStore and loads current state, jobs and providers. Failures go into the error field
 * through failureMessage, and that field also carries success notices such as queued or imported
 * messages. Playback and library actions go through action, which toggles loading and always
 * reloads the current state afterwards.
 */
package bar.vibs.app.ui.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import bar.vibs.app.musicclient.BackendKind
import bar.vibs.app.musicclient.MusicClientProvider
import bar.vibs.app.musicclient.MusicResult
import bar.vibs.app.musicclient.PlaybackCommand
import bar.vibs.app.musicclient.RuntimeConfigStore
import bar.vibs.app.musicclient.failureMessage

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AiViewModel @Inject constructor(
    private val provider: MusicClientProvider,
    private val configStore: RuntimeConfigStore,
) : ViewModel() {

    val backend = provider.backend
    private val _state = MutableStateFlow(AiUiState())
    val state: StateFlow<AiUiState> = _state.asStateFlow()
    private val _runtimeUrl = MutableStateFlow("")
    val runtimeUrl: StateFlow<String> = _runtimeUrl.asStateFlow()

    init {
        // Collects for the ViewModel's whole lifetime, so runtimeUrl follows every base URL change
        // in the store, not just the first value.
        viewModelScope.launch { configStore.config.collect { _runtimeUrl.value = it.baseUrl } }
        refreshAll()
    }

    fun refreshAll() {
        // The three loads run one after another in a single coroutine. Only loadCurrent reports
        // failures, and its failure does not stop jobs or providers from loading.
        viewModelScope.launch { loadCurrent(); loadJobs(); loadProviders() }
    }

    private suspend fun loadCurrent() {
        when (val result = provider.client.currentState()) {
            is MusicResult.Success -> _state.value = _state.value.copy(currentState = result.data)
            else -> _state.value = _state.value.copy(error = result.failureMessage())
        }
    }

    private suspend fun loadJobs() {
        // Jobs are fetched only for a REMOTE backend. Any other kind clears the list, so jobs from
        // a previous remote backend do not stay on screen.
        if (provider.backend.value.kind != BackendKind.REMOTE) {
            _state.value = _state.value.copy(jobs = emptyList())
            return
        }
        val result = provider.client.generationJobs(limit = 20)
        // A failed fetch is silent and keeps the previous jobs list.
        if (result is MusicResult.Success) _state.value = _state.value.copy(jobs = result.data)
    }

    private suspend fun loadProviders() {
        val result = provider.client.providers()
        if (result is MusicResult.Success) _state.value = _state.value.copy(providers = result.data)
    }

    /**
     * Clears error and sets loading before the call, then sets the error from the result.
     * loadCurrent runs after success or failure alike, and if it fails it replaces the action's
     * error.
     */
    private fun action(block: suspend () -> MusicResult<*>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            val result = block()
            _state.value = _state.value.copy(loading = false, error = if (result is MusicResult.Success) null else result.failureMessage())
            loadCurrent()
        }
    }

    fun saveCurrent() {
        action { provider.client.saveCurrent() }
    }

    fun likeCurrent() {
        action { provider.client.likeCurrent() }
    }

    fun next() {
        action { provider.client.next() }
    }

    fun createSongs() {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            // Always asks for 3 songs, and unlike action it does not reload the current state
            // afterwards.
            when (val result = provider.client.createRequest(3)) {
                is MusicResult.Success -> {
                    // The error field is used as a status line here: 3 returned job ids give
                    // "Queued 3 generation job(s)". The jobs list is then reloaded so the new jobs
                    // appear.
                    _state.value = _state.value.copy(
                        loading = false,
                        error = "Queued ${result.data.jobIds.size} generation job(s)",
                    )
                    loadJobs()
                }
                else -> _state.value = _state.value.copy(loading = false, error = result.failureMessage())
            }
        }
    }

    fun openJob(jobId: String) {
        viewModelScope.launch {
            // Does not touch loading, so the result replaces provenance and tracks without a
            // spinner.
            when (val result = provider.client.generationResult(jobId)) {
                is MusicResult.Success -> _state.value = _state.value.copy(
                    provenance = result.data.provenance,
                    tracks = result.data.tracks,
                    error = null,
                )
                else -> _state.value = _state.value.copy(error = result.failureMessage())
            }
        }
    }

    fun saveRuntimeUrl(url: String) {
        viewModelScope.launch {
            configStore.setBaseUrl(url)
            // setBaseUrl is awaited in the same coroutine, so refresh runs only after the new URL
            // is written.
            provider.refresh()
        }
    }

    fun recheckBackend() {
        provider.refresh()
    }

    fun searchInternet(query: String) {
        val normalized = query.trim()
        // A blank or whitespace-only query returns without changing state or calling the client.
        if (normalized.isEmpty()) return
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null, query = normalized)
            // A successful search with no candidates still sets the NO_RESULTS message. A failed
            // search clears the candidates.
            when (val result = provider.client.internetSearch(normalized, limit = 10)) {
                is MusicResult.Success -> _state.value = _state.value.copy(
                    loading = false,
                    provider = result.data.provider,
                    candidates = result.data.candidates,
                    error = if (result.data.candidates.isEmpty()) NO_RESULTS else null,
                )
                else -> _state.value = _state.value.copy(loading = false, error = result.failureMessage(), candidates = emptyList())
            }
        }
    }

    fun importCandidate(candidateId: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            when (val result = provider.client.importCandidate(candidateId)) {
                is MusicResult.Success -> {
                    val resultItem = result.data
                    // The title falls back from metadataTitle to the track's title to the job's
                    // trackId, and finally to an empty string.
                    val title = resultItem.metadataTitle ?: resultItem.track?.title ?: resultItem.job.trackId.orEmpty()
                    // A duplicate import stores lastImport but shows no message. Otherwise the
                    // message is, for example, "Imported Song A".
                    _state.value = _state.value.copy(
                        loading = false,
                        lastImport = resultItem,
                        error = if (resultItem.job.duplicate) null else "Imported $title",
                    )
                }
                else -> _state.value = _state.value.copy(loading = false, error = result.failureMessage())
            }
        }
    }

    fun refreshImport(jobId: String) {
        viewModelScope.launch {
            // The new job status is attached only to an existing lastImport. When lastImport is
            // null it stays null and the fetched status is dropped.
            when (val result = provider.client.importStatus(jobId)) {
                is MusicResult.Success -> _state.value = _state.value.copy(
                    error = null,
                    lastImport = _state.value.lastImport?.copy(job = result.data),
                )
                else -> _state.value = _state.value.copy(error = result.failureMessage())
            }
        }
    }

    fun playTrack(trackId: String) {
        // Uses action, so the current state is reloaded after the play command.
        action { provider.client.play(PlaybackCommand.TrackId(trackId)) }
    }
}
