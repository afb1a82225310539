/*
 * Implements MusicClient over the runtime's HTTP API. Each public operation picks a path, an
 * optional JSON body built with buildJsonObject and a query map, then goes through call and
 * perform. perform builds the URL, opens the connection through connectionFactory, writes the body
 * and reads the response text. It turns every exception into an HttpOutcome instead of throwing.
 * call runs perform on the IO dispatcher, then sorts the outcome into a network failure, an HTTP
 * or runtime-coded failure, or a decoded envelope mapped through RemoteMapper. The class keeps
 * only its constructor settings and one Json instance.
 */
package bar.vibs.app.musicclient

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Used only when a non-2xx body carries no usable runtime error code. Specific 5xx statuses are
 * listed before the range because the first matching branch wins, so 503 gives
 * PROVIDER_UNAVAILABLE, 502 gives INTERNAL and 302 gives "HTTP_302".
 */
fun httpErrorCode(code: Int): String =
  when (code) {
    400 -> "INVALID_PARAMETER"
    401, 403 -> "PERMISSION_DENIED"
    404 -> "NOT_FOUND"
    409 -> "INVALID_JOB_TRANSITION"
    422 -> "INVALID_AUDIO"
    429 -> "PROVIDER_RATE_LIMITED"
    503 -> "PROVIDER_UNAVAILABLE"
    504 -> "DOWNLOAD_TIMEOUT"
    in 500..599 -> "INTERNAL"
    else -> "HTTP_$code"
  }

/**
 * Talks to the vibs runtime HTTP API.
 *
 * Every runtime response arrives in the {data, meta} / {error, meta} envelope documented by
 * [EnvelopeDto]; this class unwraps it and maps error codes to [MusicResult.Failure].
 *
 * No network I/O happens on the main thread; suspend calls are dispatched to [Dispatchers.IO].
 * The transport is plain HttpURLConnection.
 */
class RemoteMusicClient(
    private val baseUrl: String,
    private val bearerToken: String?,
    private val connectTimeoutMs: Int = 4_000,
    private val readTimeoutMs: Int = 8_000,
    private val connectionFactory: (URL) -> HttpURLConnection =
        { url -> url.openConnection() as HttpURLConnection },
) : MusicClient {

    override val backendName: String = "remote"

    // Same lenient settings as RemoteMapper, so extra response fields are skipped and missing
    // nullable fields decode as null.
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    /** Health check (does not throw; returns false offline). */
    suspend fun isHealthy(): Boolean = withContext(Dispatchers.IO) {
        // The response body is ignored and only the status counts, so 204 means healthy and 503
        // does not; perform never throws, which is why an unreachable host simply reads as
        // unhealthy.
        val outcome = perform(
            urlString = baseUrl.trimEnd('/') + "/health",
            method = "GET",
            body = null,
            query = emptyMap(),
        )
        outcome.transportError == null && outcome.code in 200..299
    }

    override suspend fun currentState(): MusicResult<CurrentState> = call(
        "/v1/state", "GET", null, emptyMap(), StateDataDto.serializer()
    ) { RemoteMapper.currentState(it) }

    // Numbers are sent as text and sort is passed through verbatim; perform URL-encodes all keys
    // and values.
    override suspend fun library(limit: Int, offset: Int, sort: String): MusicResult<LibraryPage> =
        call(
            "/v1/library", "GET", null,
            mapOf("limit" to limit.toString(), "offset" to offset.toString(), "sort" to sort),
            LibraryDataDto.serializer()
        ) { RemoteMapper.library(it) }

    override suspend fun search(query: String, limit: Int): MusicResult<SearchPage> = call(
        "/v1/search", "GET", null, mapOf("q" to query, "limit" to limit.toString()),
        SearchDataDto.serializer()
    ) { RemoteMapper.search(it) }

    override suspend fun queue(): MusicResult<QueueSnapshot> = call(
        "/v1/queue", "GET", null, emptyMap(), QueueDataDto.serializer()
    ) { RemoteMapper.queue(it) }

    override suspend fun history(limit: Int): MusicResult<HistoryPage> = call(
        "/v1/history", "GET", null, mapOf("limit" to limit.toString()), HistoryDataDto.serializer()
    ) { RemoteMapper.history(it) }

    // context is left out entirely when null, but an empty string is still sent as an empty value.
    override suspend fun recommend(count: Int, context: String?): MusicResult<List<RecommendItem>> {
        val q = buildMap {
            put("count", count.toString())
            if (context != null) put("context", context)
        }
        return call("/v1/recommend", "GET", null, q, RecommendDataDto.serializer()) { RemoteMapper.recommend(it) }
    }

    override suspend fun play(command: PlaybackCommand): MusicResult<CurrentState> {
        // ResumeQueue adds no fields, so the request body is "{}", and start_index is only written
        // when the command supplies one.
        val body = buildJsonObject {
            when (command) {
                is PlaybackCommand.Query -> {
                    put("query", command.query)
                    command.startIndex?.let { put("start_index", it) }
                }

                is PlaybackCommand.TrackId -> {
                    put("track_id", command.trackId)
                    command.startIndex?.let { put("start_index", it) }
                }

                PlaybackCommand.ResumeQueue -> Unit
            }
        }.toString()
        // The reply is read as PlayDataDto so that RemoteMapper.play can fall back to the first
        // resolved track.
        return call("/v1/playback/play", "POST", body, emptyMap(), PlayDataDto.serializer()) { RemoteMapper.play(it) }
    }

    override suspend fun pause(): MusicResult<CurrentState> = control("/v1/playback/pause")
    override suspend fun resume(): MusicResult<CurrentState> = control("/v1/playback/resume")
    override suspend fun next(): MusicResult<CurrentState> = control("/v1/playback/next")
    override suspend fun previous(): MusicResult<CurrentState> = control("/v1/playback/previous")

    override suspend fun seek(positionMs: Long): MusicResult<CurrentState> {
        val body = buildJsonObject { put("position_ms", positionMs) }.toString()
        // Unlike play and the control calls, seek decodes its reply as StateDataDto, so no
        // resolved-track fallback applies.
        return call("/v1/playback/seek", "POST", body, emptyMap(), StateDataDto.serializer()) { RemoteMapper.currentState(it) }
    }

    // A literal "{}" body rather than null makes perform set doOutput and the JSON Content-Type
    // header for these POSTs.
    private suspend fun control(path: String): MusicResult<CurrentState> =
        call(path, "POST", "{}", emptyMap(), PlayDataDto.serializer()) { RemoteMapper.play(it) }

    override suspend fun reportPlayback(
        status: DevicePlaybackStatus,
        positionMs: Long?,
        trackId: String?,
    ): MusicResult<CurrentState> {
        // Position and track id are omitted when null; status is sent in its wire form.
        val body = buildJsonObject {
            put("status", status.wire)
            if (positionMs != null) put("position_ms", positionMs)
            if (trackId != null) put("track_id", trackId)
        }.toString()
        return call("/v1/playback/report", "POST", body, emptyMap(), StateDataDto.serializer()) {
            RemoteMapper.currentState(it)
        }
    }

    override suspend fun likeCurrent(): MusicResult<CurrentState> = feedback("/v1/feedback/like")
    override suspend fun unlikeCurrent(): MusicResult<CurrentState> = feedback("/v1/feedback/unlike")
    override suspend fun saveCurrent(): MusicResult<CurrentState> = feedback("/v1/feedback/save")

    // The feedback payload is kept untouched by the identity mapper and then discarded. On success
    // a second GET of /v1/state supplies the returned state, so a failure of that second request
    // is returned even though the feedback itself succeeded.
    private suspend fun feedback(path: String): MusicResult<CurrentState> {
        val result = call(path, "POST", "{}", emptyMap(), FeedbackDataDto.serializer()) { it }
        return when (result) {
            is MusicResult.Success -> currentState()
            is MusicResult.Failure -> result
            is MusicResult.Unavailable -> result
        }
    }

    override suspend fun queueAdd(query: String?, trackId: String?): MusicResult<QueueSnapshot> {
        // With both arguments null the request body is the empty object "{}".
        val body = buildJsonObject {
            if (query != null) put("query", query)
            if (trackId != null) put("track_id", trackId)
        }.toString()
        return call("/v1/queue", "POST", body, emptyMap(), QueueDataDto.serializer()) { RemoteMapper.queue(it) }
    }

    override suspend fun taste(): MusicResult<TasteProfile> = call(
        "/v1/taste", "GET", null, emptyMap(), TasteDataDto.serializer()
    ) { RemoteMapper.taste(it) }

    // --- creation (/v1/generation/*) --------------------------------------------------------

    override suspend fun createRequest(count: Int, instruction: String?): MusicResult<CreationOutcome> {
        // The body carries the requested count and an optional free-form instruction.
        val body = buildJsonObject {
            put("count", count)
            if (instruction != null) put("instruction", instruction)
        }.toString()
        // Only jobIds and briefHash from the creation reply are carried into the outcome.
        return call("/v1/generation/requests", "POST", body, emptyMap(), CreateDataDto.serializer()) {
            CreationOutcome(jobIds = it.jobIds, briefHash = it.briefHash)
        }
    }

    override suspend fun generationJobs(limit: Int, status: String?): MusicResult<List<GenerationJob>> {
        // The status filter is added only when non-null, so a null status asks for jobs of any
        // status.
        val q = buildMap {
            put("limit", limit.toString())
            if (status != null) put("status", status)
        }
        return call("/v1/generation/jobs", "GET", null, q, JobsDataDto.serializer()) { dto ->
            dto.jobs.map { RemoteMapper.job(it) }
        }
    }

    override suspend fun generationJob(id: String): MusicResult<GenerationJob> = call(
        "/v1/generation/jobs/$id", "GET", null, emptyMap(), JobDataDto.serializer()
    ) { RemoteMapper.job(it.job) }

    override suspend fun generationResult(id: String): MusicResult<GenerationResultPage> = call(
        "/v1/generation/jobs/$id/result", "GET", null, emptyMap(), GenerationResultDataDto.serializer()
    ) { RemoteMapper.generationResult(it) }

    override suspend fun regenerate(id: String, instruction: String?): MusicResult<CreationOutcome> {
        // Without an instruction the body is "{}"; the single returned jobId is wrapped in a list
        // so regenerate shares the CreationOutcome shape with createRequest.
        val body = buildJsonObject {
            if (instruction != null) put("instruction", instruction)
        }.toString()
        return call(
            "/v1/generation/jobs/$id/regenerate", "POST", body, emptyMap(), RegenerateDataDto.serializer()
        ) {
            CreationOutcome(jobIds = listOf(it.jobId), briefHash = it.briefHash)
        }
    }

    // --- providers, internet search and import ----------------------------------------------

    override suspend fun providers(): MusicResult<List<ProviderConnection>> = call(
        "/v1/providers", "GET", null, emptyMap(), ProvidersDataDto.serializer()
    ) { dto -> dto.connections.map { RemoteMapper.provider(it) } }

    override suspend fun internetSearch(
        query: String,
        limit: Int,
        provider: String?,
    ): MusicResult<InternetSearch> {
        val q = buildMap {
            put("q", query)
            put("limit", limit.toString())
            // A null or blank provider is left out, which is a stricter check than the null-only
            // test used for recommend's context.
            if (!provider.isNullOrBlank()) put("provider", provider)
        }
        return call("/v1/internet/search", "GET", null, q, InternetSearchDataDto.serializer()) {
            RemoteMapper.internetSearch(it)
        }
    }

    override suspend fun importCandidate(candidateId: String): MusicResult<ImportResult> {
        val body = buildJsonObject { put("candidate_id", candidateId) }.toString()
        return call("/v1/import", "POST", body, emptyMap(), ImportDataDto.serializer()) {
            // The import reply goes through RemoteMapper.imported, which fills the job's id and
            // status from top-level fields when the nested job has no id.
            RemoteMapper.imported(it)
        }
    }

    override suspend fun importStatus(jobId: String): MusicResult<ImportJob> = call(
        "/v1/import/$jobId", "GET", null, emptyMap(), ImportStatusDataDto.serializer()
    ) { RemoteMapper.importJob(it.job) }

    override suspend fun importResult(jobId: String): MusicResult<ImportResult> = call(
        "/v1/import/$jobId/result", "GET", null, emptyMap(), ImportResultDataDto.serializer()
    ) { RemoteMapper.importResult(it) }

    // --- transport ---------------------------------------------------------------------------

    private suspend fun <T : Any, R> call(
        path: String,
        method: String,
        body: String?,
        query: Map<String, String>,
        dataSerializer: KSerializer<T>,
        mapper: (T) -> R,
    ): MusicResult<R> {
        val urlString = baseUrl.trimEnd('/') + path
        // perform does blocking socket I/O, so it is moved onto the IO dispatcher; the rest of
        // call stays on the caller's context.
        val outcome = withContext(Dispatchers.IO) {
            perform(urlString, method, body, query)
        }

        // A transport error means no HTTP exchange completed (status 0), so it returns before any
        // status handling.
        outcome.transportError?.let { return MusicResult.Failure("NETWORK", it) }
        val code = outcome.code
        if (code !in 200..299) {
            // Prefer the runtime's own error code/message when the body is a JSON error envelope;
            // otherwise fall back to the HTTP-status mapping.
            codedFailure(outcome.body)?.let { return it }
            // The raw body is cut to 400 characters, and a blank body gives a message like "HTTP
            // 404" with code NOT_FOUND.
            return MusicResult.Failure(httpErrorCode(code), outcome.body.take(400).ifBlank { "HTTP $code" })
        }

        // Mirrors RemoteMapper.parseEnvelope: the mapper runs inside the try, so a mapper
        // exception also becomes a PARSE failure.
        return try {
            val env = json.decodeFromString(EnvelopeDto.serializer(dataSerializer), outcome.body)
            if (!env.ok || env.data == null) {
                MusicResult.Failure(env.error?.code ?: "INTERNAL", env.error?.message ?: "runtime returned an error")
            } else {
                MusicResult.Success(mapper(env.data))
            }
        } catch (e: Exception) {
            MusicResult.Failure("PARSE", e.message ?: "malformed runtime response")
        }
    }

    /**
     * Best-effort read of a JSON error envelope (`{"error":{"code":...}}`) from a non-2xx body.
     *
     * Returns null when the body is not such an envelope or its code is blank, so [call] falls
     * back to the HTTP-status mapping.
     */
    private fun codedFailure(body: String): MusicResult.Failure? {
        return try {
            // A non-JSON body, such as an HTML error page, throws here and ends as null through
            // the catch.
            val err = json.decodeFromString(ErrorEnvelopeDto.serializer(), body).error
            if (err != null && err.code.isNotBlank()) MusicResult.Failure(err.code, err.message) else null
        } catch (_: Exception) {
            null
        }
    }

    // Code 0 with an empty body marks a transport failure, and transportError is set only in that
    // case.
    private data class HttpOutcome(val code: Int, val body: String, val transportError: String? = null)

    private fun perform(
        urlString: String,
        method: String,
        body: String?,
        query: Map<String, String>,
    ): HttpOutcome {
        /**
         * URLEncoder form-encodes with UTF-8, so q = "a b&c" becomes "q=a+b%26c". Parameters keep
         * the insertion order of the maps built by the callers.
         */
        val fullUrl = if (query.isEmpty()) {
            urlString
        } else {
            urlString + "?" + query.entries.joinToString("&") { (k, v) ->
                "${URLEncoder.encode(k, "UTF-8")}=${URLEncoder.encode(v, "UTF-8")}"
            }
        }
        return try {
            // The URL is built inside the try, so a malformed address (MalformedURLException is an
            // IOException) comes back as a transport error rather than an exception.
            val conn = connectionFactory(URL(fullUrl))
            conn.requestMethod = method
            conn.connectTimeout = connectTimeoutMs
            conn.readTimeout = readTimeoutMs
            conn.setRequestProperty("Accept", "application/json")
            // Every header and doOutput must be set before outputStream is opened, because opening
            // it connects and HttpURLConnection rejects request properties after that; this is why
            // Authorization comes before the body write.
            if (body != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            }
            if (!bearerToken.isNullOrBlank()) {
                conn.setRequestProperty("Authorization", "Bearer $bearerToken")
            }
            if (body != null) {
                conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            // Reading responseCode sends the request when no body was written, as for GET, and
            // waits for the status line.
            val code = conn.responseCode
            // For non-2xx statuses the body comes from errorStream, which can be null when there
            // is no body, so the text falls back to "".
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            HttpOutcome(code, text)
        } catch (e: IOException) {
            HttpOutcome(0, "", e.message ?: "network unavailable")
        } catch (e: Exception) {
            HttpOutcome(0, "", e.message ?: e.javaClass.simpleName)
        }
    }
}
