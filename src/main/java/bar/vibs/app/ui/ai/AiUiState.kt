package bar.vibs.app.ui.ai

import bar.vibs.app.musicclient.CurrentState
import bar.vibs.app.musicclient.GenerationJob
import bar.vibs.app.musicclient.ImportResult
import bar.vibs.app.musicclient.InternetCandidate
import bar.vibs.app.musicclient.ProvenanceRecord
import bar.vibs.app.musicclient.ProviderConnection
import bar.vibs.app.musicclient.Track

/**
 * What the AI screen shows. [error] also carries AiViewModel's info messages and the
 * "NO_RESULTS" marker of an empty internet search; [tracks] and [provenance] belong to the
 * job opened last.
 */
data class AiUiState(
    val currentState: CurrentState? = null,
    val error: String? = null,
    val loading: Boolean = false,
    val jobs: List<GenerationJob> = emptyList(),
    val providers: List<ProviderConnection> = emptyList(),
    val provenance: List<ProvenanceRecord> = emptyList(),
    val tracks: List<Track> = emptyList(),
    val query: String = "",
    val provider: String = "",
    val candidates: List<InternetCandidate> = emptyList(),
    val lastImport: ImportResult? = null,
)
