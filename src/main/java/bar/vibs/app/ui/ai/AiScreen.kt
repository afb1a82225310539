/*
 * Draws the music-runtime screen as one LazyColumn fed by AiViewModel. The view model's state,
 * backend and runtimeUrl flows are collected with lifecycle awareness, and every button or
 * tappable row calls a view-model method, so the only state the screen owns is the two text
 * drafts. Sections come in a fixed top-to-bottom order, and several are skipped entirely when
 * their list is empty or their value is null. The error field carries two things: ordinary
 * messages go to a line near the top, while the NO_RESULTS sentinel is filtered out there and
 * shown instead under the search button.
 */
package bar.vibs.app.ui.ai

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bar.vibs.app.R
import bar.vibs.app.domain.model.formatDuration
import bar.vibs.app.musicclient.BackendKind
import bar.vibs.app.musicclient.ProvenanceRecord
import bar.vibs.app.ui.settings.SectionHeader
import bar.vibs.app.ui.settings.SettingsTopBar
import bar.vibs.app.ui.theme.VibsTheme

/** The sentinel AiViewModel sets as error when an internet search finds nothing. */
internal const val NO_RESULTS = "NO_RESULTS"

/**
 * The music runtime: its URL and state, now playing with like / save / next, song creation and
 * its jobs (a job opens with its tracks and their provenance), providers, internet search and
 * import. Without a reachable runtime the local backend answers, and creation, providers, search
 * and import report that they are not available offline.
 */
@Composable
fun AiScreen(onBack: () -> Unit) {
    val c = VibsTheme.colors
    val viewModel: AiViewModel = hiltViewModel()
    // Each flow recomposes only the items that read it, and collection pauses while the screen's
    // lifecycle is below STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val backend by viewModel.backend.collectAsStateWithLifecycle()
    val runtimeUrl by viewModel.runtimeUrl.collectAsStateWithLifecycle()
    // The draft restarts from the stored URL whenever that changes.
    var urlDraft by rememberSaveable(runtimeUrl) { mutableStateOf(runtimeUrl) }
    // This draft has no key, so it outlives recompositions and configuration changes and changes
    // only when the user types.
    var queryDraft by rememberSaveable { mutableStateOf("") }
    // Jobs are listed only by the remote backend, so everything reloads when the backend switches.
    LaunchedEffect(backend.kind) { viewModel.refreshAll() }

    // Each section is a run of item or items calls, and optional sections are skipped with if or
    // let, so a missing section leaves no empty slot.
    LazyColumn(Modifier.fillMaxSize()) {
        item { SettingsTopBar(stringResource(R.string.ai_title), onBack) }
        // The progress bar is the first item under the top bar, so it shows above every section
        // while state.loading is true.
        if (state.loading) {
            item { LinearProgressIndicator(Modifier.fillMaxWidth(), color = c.mint, trackColor = c.surfaceRaised) }
        }
        // The view model's messages and failures; the empty-search marker is shown by the search.
        state.error?.takeIf { it != NO_RESULTS }?.let { message ->
            item { Line(message, color = c.pulse) }
        }

        item { SectionHeader(stringResource(R.string.ai_settings_title)) }
        item {
            // Typing changes only urlDraft. The stored URL changes only through Save below, and
            // when the stored value changes, the rememberSaveable key resets the draft to it.
            Field(urlDraft, { urlDraft = it }, stringResource(R.string.ai_runtime_label), stringResource(R.string.ai_runtime_hint))
        }
        item {
            Actions {
                ActionButton(stringResource(R.string.ai_runtime_save)) { viewModel.saveRuntimeUrl(urlDraft) }
                ActionButton(stringResource(R.string.ai_runtime_recheck)) { viewModel.recheckBackend() }
            }
        }
        item {
            // Any kind other than REMOTE gets the local label and the muted colour.
            val kind = stringResource(
                if (backend.kind == BackendKind.REMOTE) R.string.ai_backend_remote else R.string.ai_backend_local,
            )
            Line("$kind · ${backend.detail}", color = if (backend.kind == BackendKind.REMOTE) c.mint else c.muted)
        }

        item { SectionHeader(stringResource(R.string.ai_now_playing)) }
        item {
            // A null currentState gives a null track here, so it also falls to the nothing-playing
            // line.
            val track = state.currentState?.track
            if (track == null) {
                Line(stringResource(R.string.ai_nothing_playing), color = c.muted)
            } else {
                // A missing artist becomes an empty string, which TwoLines then leaves out instead
                // of drawing an empty second line.
                TwoLines(track.title, track.artistName.orEmpty())
            }
        }
        item {
            Actions {
                ActionButton(stringResource(R.string.ai_action_like)) { viewModel.likeCurrent() }
                ActionButton(stringResource(R.string.ai_action_save)) { viewModel.saveCurrent() }
                ActionButton(stringResource(R.string.ai_action_next)) { viewModel.next() }
            }
        }

        item { SectionHeader(stringResource(R.string.ai_create_title)) }
        item { Actions { ActionButton(stringResource(R.string.ai_create_action)) { viewModel.createSongs() } } }

        item { SectionHeader(stringResource(R.string.ai_jobs)) }
        // The empty-state line and the job rows never appear together, because items over an empty
        // list adds nothing.
        if (state.jobs.isEmpty()) item { Line(stringResource(R.string.ai_no_jobs), color = c.muted) }
        // Rows are titled by job id, with provider, status and result count below. Tapping a row
        // passes the id to openJob, which fills the tracks and provenance shown in the next
        // section.
        items(state.jobs) { job ->
            TwoLines(job.jobId, "${job.provider} · ${job.status} · ${job.resultCount}") { viewModel.openJob(job.jobId) }
        }
        // The job opened last: its tracks (a tap plays one) and their provenance.
        if (state.tracks.isNotEmpty() || state.provenance.isNotEmpty()) {
            // The section appears if either list has entries, so provenance can show even when no
            // tracks came back.
            item { SectionHeader(stringResource(R.string.ai_provenance)) }
            items(state.tracks) { track ->
                TwoLines(track.title, track.artistName.orEmpty()) { viewModel.playTrack(track.internalId) }
            }
            // Each record is drawn by Provenance as a block of label and value rows.
            items(state.provenance) { record -> Provenance(record) }
        }

        item { SectionHeader(stringResource(R.string.ai_generator_provider)) }
        // The provider rows below show the connection status plus a localised yes or no for the
        // verified flag.
        if (state.providers.isEmpty()) item { Line(stringResource(R.string.ai_no_providers), color = c.muted) }
        items(state.providers) { connection ->
            val verified = stringResource(if (connection.verified) R.string.ai_yes else R.string.ai_no)
            TwoLines(
                connection.provider,
                "${connection.status} · ${stringResource(R.string.ai_prov_verified)}: $verified",
            )
        }

        item { SectionHeader(stringResource(R.string.ai_internet_title)) }
        item {
            // The line explains the search when the backend is remote. Otherwise it shows the
            // local-backend notice, although the search field and button below stay visible.
            Line(
                stringResource(
                    if (backend.kind == BackendKind.REMOTE) R.string.ai_internet_hint else R.string.ai_internet_local_notice,
                ),
                color = c.muted,
            )
        }
        // A null hint gives Field no placeholder, so only the label is shown.
        item { Field(queryDraft, { queryDraft = it }, stringResource(R.string.ai_internet_search_hint), null) }
        item {
            Actions {
                // The button is disabled while state.loading is true, so no new search can start
                // from here while the view model reports work in progress.
                ActionButton(stringResource(R.string.ai_internet_search), enabled = !state.loading) {
                    viewModel.searchInternet(queryDraft)
                }
            }
        }
        // This is where the sentinel hidden from the top error line is shown, placed right under
        // the search that produced it.
        if (state.error == NO_RESULTS) item { Line(stringResource(R.string.ai_internet_no_candidates), color = c.muted) }
        items(state.candidates) { candidate ->
            Row(Modifier.fillMaxWidth().padding(end = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                // Weight 1 lets the text column take the leftover width, so the import button
                // keeps its natural size at the row's end.
                Column(Modifier.weight(1f)) {
                    TwoLines(candidate.title, candidate.subtitle)
                    Line(
                        stringResource(R.string.ai_internet_candidate_meta, candidate.provider, formatDuration(candidate.durationMs)),
                        color = c.muted,
                    )
                }
                // The button sends only the candidate's id, and, like search, it is disabled while
                // loading.
                ActionButton(stringResource(R.string.ai_internet_import), enabled = !state.loading) {
                    viewModel.importCandidate(candidate.candidateId)
                }
            }
        }

        // The whole import section depends on lastImport being non-null.
        state.lastImport?.let { imported ->
            val job = imported.job
            item { SectionHeader(stringResource(R.string.ai_import_title)) }
            item {
                // The title falls back in order: metadata title, then the track's title, then the
                // job's track id, then an empty string. For example, with no metadata and no track
                // but trackId "t1", the row shows "t1".
                TwoLines(
                    imported.metadataTitle ?: imported.track?.title ?: job.trackId.orEmpty(),
                    stringResource(R.string.ai_import_stage, job.status, job.stage, job.progress),
                )
            }
            // This note is added below the status row, and only when the job is flagged duplicate.
            if (job.duplicate) item { Line(stringResource(R.string.ai_import_duplicate), color = c.muted) }
            // Container, codec and sample rate are shown only for a validation that passed.
            // Missing container or codec values print as empty text.
            if (imported.validation.ok) {
                item {
                    val v = imported.validation
                    Line(
                        stringResource(R.string.ai_import_validation, v.container.orEmpty(), v.codec.orEmpty(), v.sampleRate),
                        color = c.muted,
                    )
                }
            }
            item {
                Actions {
                    // The refresh button asks the view model again for this job id, and lastImport
                    // then recomposes with the new stage and progress.
                    ActionButton(stringResource(R.string.ai_import_refresh)) { viewModel.refreshImport(job.jobId) }
                    // The imported track can be played once the job names it.
                    job.trackId?.let { trackId ->
                        ActionButton(stringResource(R.string.ai_import_open)) { viewModel.playTrack(trackId) }
                    }
                }
            }
        }
    }
}

/** Provider, model, hashes and verification of one generated track. */
@Composable
private fun Provenance(record: ProvenanceRecord) {
    // Labels and values are paired up first so every row is drawn the same way. Null model and
    // hash values become empty strings, and the verified flag becomes a localised yes or no.
    val c = VibsTheme.colors
    val rows = listOf(
        R.string.ai_prov_provider to record.provider,
        R.string.ai_prov_model to record.providerModel.orEmpty(),
        R.string.ai_prov_brief to record.briefHash.orEmpty(),
        R.string.ai_prov_prompt to record.promptHash.orEmpty(),
        R.string.ai_prov_verified to stringResource(if (record.profileVerified) R.string.ai_yes else R.string.ai_no),
    )
    // In each row the weights split the width 40/60 between label and value, so values line up in
    // one column.
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        rows.forEach { (label, value) ->
            Row {
                Text(stringResource(label), color = c.muted, style = VibsTheme.type.caption, modifier = Modifier.weight(0.4f))
                Text(value, color = c.bone, style = VibsTheme.type.mono, modifier = Modifier.weight(0.6f))
            }
        }
    }
}

/**
 * Draws one body-styled text with the screen's standard 16dp side inset. The caller picks the
 * colour, and the screen uses it to mark errors, muted notes and the backend state.
 */
@Composable
private fun Line(text: String, color: Color) {
    Text(text, color = color, style = VibsTheme.type.body, modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp))
}

/** Title over a muted subtitle; clickable when [onClick] is given. */
@Composable
private fun TwoLines(title: String, subtitle: String, onClick: (() -> Unit)? = null) {
    // Clickable is applied before padding, so the whole padded area, at least 48dp tall, takes the
    // tap. Rows without onClick get a plain Modifier and no ripple.
    val c = VibsTheme.colors
    Column(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 6.dp),
    ) {
        Text(title, color = c.bone, style = VibsTheme.type.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // An empty subtitle is not drawn at all, so a title-only row keeps its 48dp minimum
        // height.
        if (subtitle.isNotEmpty()) {
            Text(subtitle, color = c.muted, style = VibsTheme.type.caption, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/**
 * A single-line outlined field themed with the app's colours. When hint is null, the placeholder
 * slot is null and no placeholder is drawn.
 */
@Composable
private fun Field(value: String, onChange: (String) -> Unit, label: String, hint: String?) {
    val c = VibsTheme.colors
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        placeholder = hint?.let { { Text(it) } },
        singleLine = true,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = c.bone,
            unfocusedTextColor = c.bone,
            focusedBorderColor = c.accent,
            unfocusedBorderColor = c.muted,
            focusedLabelColor = c.accent,
            unfocusedLabelColor = c.muted,
            cursorColor = c.accent,
        ),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
    )
}

/**
 * Lays buttons out side by side with 8dp between them. Nothing wraps, so a crowded row relies on
 * the buttons' own widths.
 */
@Composable
private fun Actions(content: @Composable () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) { content() }
}

/**
 * A filled button in accent colours. It is enabled by default, and only the search and import
 * buttons pass the loading flag.
 */
@Composable
private fun ActionButton(label: String, enabled: Boolean = true, onClick: () -> Unit) {
    val c = VibsTheme.colors
    Button(
        onClick = onClick,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(containerColor = c.accent, contentColor = c.onAccent),
    ) {
        Text(label, style = VibsTheme.type.label)
    }
}
