// Stand-in for the vibs runtime: an in-memory HTTP server on 127.0.0.1 that answers the endpoints RemoteMusicClient calls.
package bar.vibs.stubs.runtime

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/**
 * Keeps everything it knows in memory and learns it from the requests it gets: tracks come from
 * imports of internet-search candidates and from generation jobs; the queue, playback state,
 * history, likes and saves from the playback and feedback calls; the taste profile and the
 * recommendations from likes and plays. AI generation, providers and internet search are plain
 * stand-ins, not real services. Responses use the `{data, meta}` / `{error, meta}` envelope.
 */
class RuntimeStub private constructor(private val server: HttpServer, private val token: String?) {

    val port: Int get() = server.address.port

    fun stop() = server.stop(0)

    private class ApiError(val status: Int, message: String) : Exception(message)

    private class StubTrack(
        val id: String, val title: String, val artist: String, val album: String, val durationMs: Long,
        val genres: List<String>, val generated: Boolean, val createdAtMs: Long, val sourceUrl: String?,
    )

    private class QueueItem(val itemId: String, val trackId: String, val addedAtMs: Long)

    private class GenJob(
        val id: String, val brief: String, val briefHash: String, val version: Int, val requestedAtMs: Long,
        var status: String = "QUEUED", var completedAtMs: Long? = null, var trackId: String? = null,
        var provenance: JsonObject? = null,
    )

    private class Candidate(
        val id: String, val provider: String, val title: String, val artist: String, val durationMs: Long,
        val sourceUrl: String, val quality: String, val format: String, val bitrateKbps: Int,
    )

    private class ImportJob(
        val id: String, val candidate: Candidate, var status: String, var stage: String, var progress: Int,
        var trackId: String? = null, var duplicate: Boolean = false, val startedAtMs: Long,
    )

    private val tracks = LinkedHashMap<String, StubTrack>()
    private val queue = ArrayList<QueueItem>()
    private var index = 0
    private var status = "idle"
    private var positionMs = 0L
    private var updatedAtMs = 0L
    private val events = ArrayList<JsonObject>()
    private val plays = HashMap<String, Int>()
    private val liked = LinkedHashSet<String>()
    private val saved = LinkedHashSet<String>()
    private var tasteVersion = 0
    private var tasteUpdatedAtMs = 0L
    private val jobs = LinkedHashMap<String, GenJob>()
    private val connections = LinkedHashMap<String, Pair<Long, Long>>()
    private val candidates = HashMap<String, Candidate>()
    private val imports = HashMap<String, ImportJob>()
    private var seq = 0

    private fun nextId(prefix: String) = "${prefix}_${++seq}"
    private fun now() = System.currentTimeMillis()

    // --- transport ---------------------------------------------------------------------------

    private fun handle(ex: HttpExchange) {
        val (code, payload) = try {
            val data = synchronized(this) { route(ex) }
            200 to buildJsonObject { put("data", data); put("meta", meta()) }
        } catch (e: ApiError) {
            e.status to errorBody(e.status, e.message.orEmpty())
        } catch (e: Exception) {
            500 to errorBody(500, e.toString())
        }
        val bytes = payload.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun meta() = buildJsonObject { put("served_at_ms", now()) }

    private fun errorBody(status: Int, message: String) = buildJsonObject {
        put("error", buildJsonObject { put("code", codeFor(status)); put("message", message) })
        put("meta", meta())
    }

    /** The error code the client derives from each status the stand-in sends. */
    private fun codeFor(status: Int) = when (status) {
        400 -> "INVALID_PARAMETER"
        401 -> "PERMISSION_DENIED"
        404 -> "NOT_FOUND"
        409 -> "INVALID_JOB_TRANSITION"
        else -> "INTERNAL"
    }

    private fun route(ex: HttpExchange): JsonElement {
        val method = ex.requestMethod
        val path = ex.requestURI.rawPath.trimEnd('/')
        if (path.startsWith("/v1/") && token != null &&
            ex.requestHeaders.getFirst("Authorization") != "Bearer $token"
        ) throw ApiError(401, "missing or wrong bearer token")
        val q = query(ex.requestURI.rawQuery)
        val body = if (method == "POST") body(ex.requestBody.readBytes().toString(Charsets.UTF_8)) else JsonObject(emptyMap())
        val p = path.split('/')
        return when ("$method $path") {
            "GET /health" -> buildJsonObject { put("status", "ok"); put("version", "stub") }
            "GET /v1/state" -> stateData()
            "GET /v1/library" -> library(q.int("limit") ?: 50, q.int("offset") ?: 0, q["sort"] ?: "title")
            "GET /v1/search" -> search(q.required("q"), q.int("limit") ?: 20)
            "GET /v1/queue" -> queueData()
            "POST /v1/queue" -> queueAdd(body.str("query"), body.str("track_id"))
            "GET /v1/history" -> obj("events" to JsonArray(events.asReversed().take(q.int("limit") ?: 20)))
            "GET /v1/recommend" -> recommend(q.int("count") ?: 20, q["context"])
            "POST /v1/playback/play" -> play(body.str("query"), body.str("track_id"), body.int("start_index"))
            "POST /v1/playback/pause" -> control { if (status == "playing") setStatus("paused") }
            "POST /v1/playback/resume" -> control { setStatus("playing") }
            "POST /v1/playback/next" -> control { step(+1) }
            "POST /v1/playback/previous" -> control { step(-1) }
            "POST /v1/playback/seek" -> seek(body.long("position_ms") ?: throw ApiError(400, "position_ms is required"))
            "POST /v1/playback/report" -> report(body.str("status"), body.long("position_ms"), body.str("track_id"))
            "POST /v1/feedback/like" -> feedback { liked += it; tasteChanged() }
            "POST /v1/feedback/unlike" -> feedback { liked -= it; tasteChanged() }
            "POST /v1/feedback/save" -> feedback { saved += it }
            "GET /v1/taste" -> obj("profile" to buildJsonObject {
                put("profile_id", "taste"); put("version", tasteVersion); put("updated_at_ms", tasteUpdatedAtMs)
            })
            "POST /v1/generation/requests" -> createRequest(body.int("count") ?: 3, body.str("instruction"))
            "GET /v1/generation/jobs" -> generationJobs(q.int("limit") ?: 20, q["status"])
            "GET /v1/providers" -> obj("connections" to JsonArray(connections.map { (name, times) -> connection(name, times) }))
            "GET /v1/internet/search" -> internetSearch(q.required("q"), q.int("limit") ?: 10, q["provider"])
            "POST /v1/import" -> import(body.str("candidate_id") ?: throw ApiError(400, "candidate_id is required"))
            else -> when {
                method == "GET" && p.size == 5 && path.startsWith("/v1/generation/jobs/") -> obj("job" to jobJson(job(p[4])))
                method == "GET" && p.size == 6 && p[5] == "result" && path.startsWith("/v1/generation/jobs/") ->
                    generationResult(job(p[4]))
                method == "POST" && p.size == 6 && p[5] == "regenerate" && path.startsWith("/v1/generation/jobs/") ->
                    regenerate(jobs[p[4]] ?: throw ApiError(404, "no generation job ${p[4]}"), body.str("instruction"))
                method == "GET" && p.size == 4 && path.startsWith("/v1/import/") -> importStatus(importJob(p[3]))
                method == "GET" && p.size == 5 && p[4] == "result" && path.startsWith("/v1/import/") -> importResult(importJob(p[3]))
                else -> throw ApiError(404, "no endpoint $method $path")
            }
        }
    }

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val k = it.substringBefore('=')
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private fun Map<String, String>.int(key: String): Int? =
        this[key]?.let { it.toIntOrNull() ?: throw ApiError(400, "$key must be a number") }

    private fun Map<String, String>.required(key: String): String =
        this[key]?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "query parameter $key is required")

    private fun body(text: String): JsonObject = try {
        if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text) as JsonObject
    } catch (e: Exception) {
        throw ApiError(400, "body is not a JSON object")
    }

    private fun JsonObject.prim(key: String) = (this[key] as? JsonPrimitive)?.takeUnless { it is JsonNull }
    private fun JsonObject.str(key: String) = prim(key)?.content
    private fun JsonObject.long(key: String) =
        prim(key)?.let { it.longOrNull ?: throw ApiError(400, "$key must be a number") }
    private fun JsonObject.int(key: String) = long(key)?.toInt()

    private fun obj(vararg pairs: Pair<String, JsonElement>) = JsonObject(mapOf(*pairs))

    // --- library and search ------------------------------------------------------------------

    private fun trackJson(t: StubTrack?): JsonElement = if (t == null) JsonNull else buildJsonObject {
        put("internal_id", t.id); put("title", t.title)
        put("artist_id", "artist_" + sha(t.artist.lowercase()).take(8)); put("artist_name", t.artist)
        put("album_id", "album_" + sha(t.album.lowercase()).take(8)); put("album_name", t.album)
        put("duration_ms", t.durationMs); put("genres", JsonArray(t.genres.map { JsonPrimitive(it) }))
        put("is_generated", t.generated); put("created_at_ms", t.createdAtMs)
    }

    private fun tracksJson(list: List<StubTrack>) = JsonArray(list.map(::trackJson))

    private fun matches(query: String): List<StubTrack> {
        val needle = query.trim().lowercase()
        return tracks.values.filter { t ->
            (listOf(t.title, t.artist, t.album) + t.genres).any { it.lowercase().contains(needle) }
        }.sortedBy { it.title.lowercase() }
    }

    private fun library(limit: Int, offset: Int, sort: String): JsonElement {
        val all = when (sort.lowercase()) {
            "added" -> tracks.values.sortedByDescending { it.createdAtMs }
            "artist" -> tracks.values.sortedBy { it.artist.lowercase() }
            else -> tracks.values.sortedBy { it.title.lowercase() }
        }
        val page = all.drop(offset.coerceAtLeast(0)).take(limit.coerceAtLeast(0))
        return obj("tracks" to tracksJson(page), "total" to JsonPrimitive(all.size), "offset" to JsonPrimitive(offset))
    }

    private fun search(query: String, limit: Int): JsonElement {
        val found = matches(query)
        return obj("results" to tracksJson(found.take(limit.coerceAtLeast(0))), "total" to JsonPrimitive(found.size))
    }

    private fun track(id: String) = tracks[id] ?: throw ApiError(404, "no track $id")

    // --- queue and playback ------------------------------------------------------------------

    private fun current(): StubTrack? = if (status == "idle") null else queue.getOrNull(index)?.let { tracks[it.trackId] }

    private fun stateJson() = buildJsonObject {
        val t = current()
        put("status", status); put("track_id", t?.id); put("position_ms", positionMs)
        put("duration_ms", t?.durationMs ?: 0L); put("queue_length", queue.size); put("queue_index", index)
        put("repeat_mode", "off"); put("shuffle", false); put("updated_at_ms", updatedAtMs); put("device_id", "runtime")
    }

    private fun stateData() = obj("playback_state" to stateJson(), "track" to trackJson(current()))

    private fun playData(resolved: List<StubTrack>) =
        obj("playback_state" to stateJson(), "resolved" to tracksJson(resolved), "track" to trackJson(current()))

    private fun queueData() = obj(
        "items" to JsonArray(queue.mapIndexed { i, it ->
            buildJsonObject {
                put("item_id", it.itemId); put("track_id", it.trackId); put("position", i)
                put("added_at_ms", it.addedAtMs); put("added_by", "client")
            }
        }),
        "current_index" to JsonPrimitive(index),
    )

    private fun enqueue(list: List<StubTrack>) = list.forEach { queue += QueueItem(nextId("qi"), it.id, now()) }

    private fun queueAdd(query: String?, trackId: String?): JsonElement {
        when {
            trackId != null -> enqueue(listOf(track(trackId)))
            query != null -> enqueue(matches(query).ifEmpty { throw ApiError(404, "no track matches '$query'") })
            else -> throw ApiError(400, "query or track_id is required")
        }
        return queueData()
    }

    private fun setStatus(s: String) {
        status = s
        updatedAtMs = now()
    }

    private fun record(type: String, trackId: String?, position: Long?, deviceId: String) {
        events += buildJsonObject {
            put("event_id", nextId("ev")); put("type", type); put("track_id", trackId); put("position_ms", position)
            put("device_id", deviceId); put("occurred_at_ms", now())
        }
        if (trackId != null && type == "TRACK_STARTED") {
            plays[trackId] = (plays[trackId] ?: 0) + 1
            tasteChanged()
        }
    }

    /** Makes the queue item at [i] current and playing from the start. */
    private fun startAt(i: Int) {
        index = i
        positionMs = 0
        setStatus("playing")
        record("TRACK_STARTED", queue[i].trackId, 0, "runtime")
    }

    private fun play(query: String?, trackId: String?, startIndex: Int?): JsonElement {
        val resolved = when {
            query != null -> matches(query).ifEmpty { throw ApiError(404, "no track matches '$query'") }
            trackId != null -> listOf(track(trackId))
            else -> {
                if (queue.isEmpty()) throw ApiError(404, "the queue is empty")
                when (status) {
                    "paused" -> setStatus("playing")
                    "playing" -> Unit
                    else -> startAt(index.coerceIn(0, queue.size - 1))
                }
                return playData(emptyList())
            }
        }
        val start = startIndex ?: 0
        if (start !in resolved.indices) throw ApiError(400, "start_index $start is outside 0..${resolved.size - 1}")
        queue.clear()
        enqueue(resolved)
        startAt(start)
        return playData(resolved)
    }

    private fun control(change: () -> Unit): JsonElement {
        if (current() == null) throw ApiError(404, "nothing is playing")
        change()
        return playData(emptyList())
    }

    private fun step(delta: Int) {
        val target = index + delta
        if (delta > 0) record("TRACK_SKIPPED", queue[index].trackId, positionMs, "runtime")
        when {
            target in queue.indices -> startAt(target)
            delta < 0 -> startAt(index)
            else -> { positionMs = 0; setStatus("ended") }
        }
    }

    private fun seek(position: Long): JsonElement {
        val t = current() ?: throw ApiError(404, "nothing is playing")
        if (position < 0) throw ApiError(400, "position_ms must not be negative")
        positionMs = position.coerceAtMost(t.durationMs)
        updatedAtMs = now()
        return stateData()
    }

    private fun report(type: String?, position: Long?, trackId: String?): JsonElement {
        val kind = type?.takeIf { it in REPORTS } ?: throw ApiError(400, "status must be one of $REPORTS")
        if (trackId != null && trackId != current()?.id) {
            track(trackId)
            index = queue.indexOfFirst { it.trackId == trackId }.takeIf { it >= 0 }
                ?: queue.size.also { queue += QueueItem(nextId("qi"), trackId, now()) }
            setStatus("paused")
        }
        val t = current() ?: throw ApiError(404, "nothing is playing and no track_id was given")
        if (position != null) positionMs = position.coerceIn(0, t.durationMs)
        when (kind) {
            "TRACK_STARTED", "TRACK_RESUMED" -> setStatus("playing")
            "TRACK_PAUSED" -> setStatus("paused")
            "TRACK_COMPLETED" -> { positionMs = t.durationMs; setStatus("ended") }
            "TRACK_SKIPPED" -> tasteChanged()
        }
        record(kind, t.id, position, "client")
        return stateData()
    }

    // --- feedback, taste and recommendations -------------------------------------------------

    private fun tasteChanged() {
        tasteVersion++
        tasteUpdatedAtMs = now()
    }

    private fun feedback(change: (String) -> Unit): JsonElement {
        val t = current() ?: throw ApiError(404, "nothing is playing")
        change(t.id)
        return obj("track" to trackJson(t), "liked" to JsonPrimitive(t.id in liked), "saved" to JsonPrimitive(t.id in saved))
    }

    private fun likedTracks() = liked.mapNotNull { tracks[it] }

    private fun recommend(count: Int, context: String?): JsonElement {
        if (count < 1) throw ApiError(400, "count must be at least 1")
        val likedArtists = likedTracks().map { it.artist.lowercase() }.toSet()
        val likedGenres = likedTracks().flatMap { it.genres }.toSet()
        val scored = tracks.values.map { t ->
            val reasons = ArrayList<String>()
            var score = 0.0
            if (t.id in liked) { score += 2; reasons += "liked" }
            plays[t.id]?.let { score += it; reasons += "played $it time(s)" }
            if (t.id !in liked && t.artist.lowercase() in likedArtists) { score += 1; reasons += "artist of a liked track" }
            if (t.genres.any { it in likedGenres } && t.id !in liked) { score += 0.5; reasons += "genre of a liked track" }
            if (!context.isNullOrBlank() && score > 0 &&
                (listOf(t.title, t.artist, t.album) + t.genres).any { it.contains(context, ignoreCase = true) }
            ) { score += 1; reasons += "matches \"$context\"" }
            Triple(t, score, reasons)
        }.filter { it.second > 0 }.sortedWith(compareByDescending<Triple<StubTrack, Double, List<String>>> { it.second }.thenBy { it.first.title })
        return obj("tracks" to JsonArray(scored.take(count).map { (t, s, r) ->
            obj("track" to trackJson(t), "score" to JsonPrimitive(s), "reasons" to JsonArray(r.map { JsonPrimitive(it) }))
        }))
    }

    // --- generation --------------------------------------------------------------------------

    private fun touch(provider: String) {
        connections[provider] = (connections[provider]?.first ?: now()) to now()
    }

    private fun connection(name: String, times: Pair<Long, Long>) = buildJsonObject {
        put("connection_id", "conn_$name"); put("provider", name); put("status", "CONNECTED")
        put("created_at_ms", times.first); put("updated_at_ms", times.second); put("verified", true)
    }

    /** The brief follows the instruction, else the artists of the liked tracks. */
    private fun brief(instruction: String?): String = instruction?.trim()?.takeIf { it.isNotEmpty() }
        ?: likedTracks().map { it.artist }.distinct().takeIf { it.isNotEmpty() }?.joinToString(prefix = "like ")
        ?: "open brief"

    private fun newJob(brief: String, version: Int): GenJob {
        val job = GenJob(nextId("gen"), brief, sha("$version:$brief").take(16), version, now())
        jobs[job.id] = job
        touch(GEN_PROVIDER)
        return job
    }

    private fun createRequest(count: Int, instruction: String?): JsonElement {
        if (count !in 1..10) throw ApiError(400, "count must be 1..10")
        val b = brief(instruction)
        val created = List(count) { newJob(b, 1) }
        return obj("job_ids" to JsonArray(created.map { JsonPrimitive(it.id) }), "brief_hash" to JsonPrimitive(created[0].briefHash))
    }

    private fun job(id: String) = (jobs[id] ?: throw ApiError(404, "no generation job $id")).also(::settle)

    /** A queued job completes the first time it is read, into one track with its provenance. */
    private fun settle(job: GenJob) {
        if (job.status != "QUEUED") return
        val n = jobs.values.indexOf(job) + 1
        val at = now()
        val t = StubTrack(
            nextId("trk"), "${job.brief.replaceFirstChar { it.uppercase() }} #$n", "Generated", "Generated: ${job.brief}",
            90_000L + sha(job.id + job.brief).take(4).toLong(16) % 120 * 1000, likedTracks().flatMap { it.genres }.distinct().ifEmpty { listOf("generated") },
            true, at, null,
        )
        tracks[t.id] = t
        job.status = "SUCCEEDED"; job.completedAtMs = at; job.trackId = t.id
        job.provenance = buildJsonObject {
            put("provenance_id", nextId("prov")); put("job_id", job.id); put("track_id", t.id)
            put("provider", GEN_PROVIDER); put("provider_job_id", "p" + job.id); put("provider_model", "stub-model")
            put("brief_version", job.version); put("brief_hash", job.briefHash)
            put("prompt_hash", sha("${job.briefHash}:$n").take(16)); put("generated_at_ms", at)
            put("download_method", "inline"); put("export_status", "EXPORTED")
            put("local_checksum", sha(t.id + t.title)); put("profile_verified", liked.isNotEmpty())
        }
    }

    private fun jobJson(job: GenJob) = buildJsonObject {
        put("job_id", job.id); put("provider", GEN_PROVIDER); put("provider_job_id", "p" + job.id)
        put("status", job.status); put("request_version", job.version); put("creative_brief_hash", job.briefHash)
        put("requested_at_ms", job.requestedAtMs); put("submitted_at_ms", job.requestedAtMs)
        put("completed_at_ms", job.completedAtMs); put("result_count", if (job.trackId != null) 1 else 0)
        put("connection_id", "conn_$GEN_PROVIDER")
    }

    private fun generationJobs(limit: Int, status: String?): JsonElement {
        jobs.values.forEach(::settle)
        val list = jobs.values.reversed().filter { status == null || it.status.equals(status, ignoreCase = true) }
        return obj("jobs" to JsonArray(list.take(limit.coerceAtLeast(0)).map(::jobJson)))
    }

    private fun generationResult(job: GenJob) = obj(
        "job" to jobJson(job),
        "tracks" to tracksJson(listOfNotNull(job.trackId?.let(tracks::get))),
        "provenance" to JsonArray(listOfNotNull(job.provenance)),
    )

    private fun regenerate(job: GenJob, instruction: String?): JsonElement {
        if (job.status != "SUCCEEDED") throw ApiError(409, "job ${job.id} is ${job.status}")
        val again = newJob(instruction?.trim()?.takeIf { it.isNotEmpty() } ?: job.brief, job.version + 1)
        return obj("job_id" to JsonPrimitive(again.id), "brief_hash" to JsonPrimitive(again.briefHash))
    }

    // --- internet search and import ----------------------------------------------------------

    /** Candidates are read from the query itself ("Artist - Title" or a title), one per quality tier. */
    private fun internetSearch(query: String, limit: Int, provider: String?): JsonElement {
        val source = provider?.takeIf { it.isNotBlank() } ?: WEB_PROVIDER
        touch(source)
        val q = query.trim()
        val artist = q.substringBefore(" - ", "").trim()
        val title = q.substringAfter(" - ").trim()
        val duration = 120_000L + sha(q.lowercase()).take(4).toLong(16) % 180 * 1000
        val found = TIERS.take(limit.coerceAtLeast(0)).map { (quality, format, kbps) ->
            Candidate(
                "cand_" + sha("$source|${q.lowercase()}|$quality").take(12), source, title, artist, duration,
                "https://$source.invalid/track/${URLEncoder.encode(q.lowercase(), "UTF-8")}?q=$quality", quality, format, kbps,
            ).also { candidates[it.id] = it }
        }
        return buildJsonObject {
            put("query", q); put("provider", source); put("total", found.size)
            put("candidates", JsonArray(found.mapIndexed { i, c ->
                buildJsonObject {
                    put("candidate_id", c.id); put("provider", c.provider); put("title", c.title); put("artist", c.artist)
                    put("duration_ms", c.durationMs); put("source_url", c.sourceUrl); put("quality", c.quality)
                    put("format", c.format); put("confidence", (if (c.artist.isEmpty()) 0.6 else 0.9) - i * 0.1)
                    put("metadata_completeness", if (c.artist.isEmpty()) 0.5 else 0.75)
                }
            }))
        }
    }

    private fun import(candidateId: String): JsonElement {
        val c = candidates[candidateId] ?: throw ApiError(404, "no candidate $candidateId")
        touch(c.provider)
        val job = ImportJob(nextId("imp"), c, "RUNNING", "DOWNLOADING", 0, startedAtMs = now())
        imports[job.id] = job
        if (tracks.values.any { it.sourceUrl == c.sourceUrl }) finish(job)
        return importData(job)
    }

    /** Completes an import into a new track, or into the one already imported from the same source. */
    private fun finish(job: ImportJob) {
        val c = job.candidate
        val existing = tracks.values.firstOrNull { it.sourceUrl == c.sourceUrl }
        val t = existing ?: StubTrack(
            nextId("trk"), c.title, c.artist.ifEmpty { "Unknown artist" }, "Imports", c.durationMs, emptyList(), false, now(), c.sourceUrl,
        ).also { tracks[it.id] = it }
        job.duplicate = existing != null
        job.status = "SUCCEEDED"; job.stage = "DONE"; job.progress = 100; job.trackId = t.id
    }

    private fun importJob(id: String) = imports[id] ?: throw ApiError(404, "no import job $id")

    /** Each status read moves a running import one stage on: downloading, validating, done. */
    private fun importStatus(job: ImportJob): JsonElement {
        when (job.stage) {
            "DOWNLOADING" -> { job.stage = "VALIDATING"; job.progress = 50 }
            "VALIDATING" -> finish(job)
        }
        return obj("job" to importJobJson(job), "status" to JsonPrimitive(job.status), "stage" to JsonPrimitive(job.stage), "progress" to JsonPrimitive(job.progress))
    }

    private fun importResult(job: ImportJob): JsonElement {
        if (job.status != "SUCCEEDED") throw ApiError(409, "import ${job.id} is still ${job.stage}")
        return importData(job)
    }

    private fun importJobJson(job: ImportJob) = buildJsonObject {
        put("job_id", job.id); put("provider", job.candidate.provider); put("candidate_id", job.candidate.id)
        put("status", job.status); put("stage", job.stage); put("progress", job.progress); put("track_id", job.trackId)
        job.trackId?.let { put("file_path", "imports/$it.${job.candidate.format}") }; put("duplicate", job.duplicate)
    }

    private fun importData(job: ImportJob): JsonObject {
        val c = job.candidate
        val done = job.status == "SUCCEEDED"
        return obj(
            "job" to importJobJson(job),
            "track" to trackJson(job.trackId?.let(tracks::get)),
            "validation" to buildJsonObject {
                put("ok", done); put("container", c.format); put("codec", if (c.format == "ogg") "vorbis" else c.format)
                put("duration_ms", c.durationMs); put("sample_rate", 44_100); put("channels", 2)
                put("bitrate_kbps", c.bitrateKbps); put("size_bytes", c.bitrateKbps * 125L * c.durationMs / 1000)
            },
            "metadata" to buildJsonObject {
                put("title", c.title); put("artist", c.artist); put("album_artist", c.artist); put("duration_ms", c.durationMs)
                put("source", "internet"); put("source_url", c.sourceUrl); put("imported_at", job.startedAtMs)
                put("provider", c.provider); put("original_filename", "${c.artist} - ${c.title}.${c.format}".trimStart(' ', '-'))
            },
        )
    }

    private fun sha(s: String) =
        MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    companion object {
        private const val GEN_PROVIDER = "stub-generator"
        private const val WEB_PROVIDER = "stub-web"
        private val REPORTS = listOf("TRACK_STARTED", "TRACK_PAUSED", "TRACK_RESUMED", "TRACK_COMPLETED", "TRACK_SKIPPED")
        private val TIERS = listOf(Triple("lossless", "flac", 1411), Triple("high", "mp3", 320), Triple("standard", "ogg", 160))

        /** Starts a stand-in on 127.0.0.1:[port] (0 picks a free port); with a [token] every /v1 call needs it. */
        fun start(port: Int = 0, token: String? = null): RuntimeStub {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val stub = RuntimeStub(server, token?.takeIf { it.isNotBlank() })
            server.createContext("/") { stub.handle(it) }
            server.start()
            return stub
        }

        /** `RuntimeStub [port] [token]`: serves until the process is stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            val stub = start(args.getOrNull(0)?.toInt() ?: 8765, args.getOrNull(1))
            println("vibs runtime stand-in on http://127.0.0.1:${stub.port}" + if (stub.token != null) " (bearer token required)" else "")
        }
    }
}
