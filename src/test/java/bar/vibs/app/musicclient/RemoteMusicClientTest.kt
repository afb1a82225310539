/*
 * Exercises RemoteMusicClient over real HTTP against a RuntimeStub server started on a free port
 * with a token. Results are unwrapped with data() or the local failure() helper. The first two
 * tests walk import, library, search, playback, taste and generation flows in which later calls
 * depend on state left by earlier ones, so the order of steps inside each test matters. The last
 * test covers how failures are built: from the runtime's error envelope, from the HTTP status when
 * there is no envelope, from an unparsable body, and from a closed port.
 */
package bar.vibs.app.musicclient

import bar.vibs.stubs.runtime.RuntimeStub
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Every MusicClient call through RemoteMusicClient against the runtime stand-in, and the error paths. */
class RemoteMusicClientTest {

    private lateinit var stub: RuntimeStub
    private lateinit var client: RemoteMusicClient

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, read back through stub.port. The client below
        // must carry the same token for its calls to be authorized.
        stub = RuntimeStub.start(port = 0, token = "secret")
        // A trailing slash on the configured URL must not double the slash of the paths.
        client = RemoteMusicClient("http://127.0.0.1:${stub.port}/", "secret")
    }

    @After
    fun tearDown() = stub.stop()

    /**
     * Asserts first, so a success fails the test with its value in the message, then casts. It is
     * used where a call is expected to fail.
     */
    private fun <T> MusicResult<T>.failure(): MusicResult.Failure {
        assertTrue("expected a failure, got $this", this is MusicResult.Failure)
        return this as MusicResult.Failure
    }

    /** Finds a candidate for [query] and imports it, refreshing the import until it is done. */
    private suspend fun import(query: String): Track {
        // The limit of 2 and the size check tie the search to exactly two candidates, and only the
        // first is imported.
        val found = client.internetSearch(query, limit = 2).data()
        assertEquals(2, found.candidates.size)
        val started = client.importCandidate(found.candidates[0].candidateId).data()
        // The import must start unfinished, so the loop below goes through importStatus at least
        // once.
        assertFalse(started.job.finished)
        var job = started.job
        // The loop has no delay or bound; it ends only when importStatus reports the job finished.
        while (!job.finished) job = client.importStatus(job.jobId).data()
        return client.importResult(job.jobId).data().track!!
    }

    @Test
    fun importSearchAndPlaybackFollowTheRequests() = runBlocking {
        assertTrue(client.isHealthy())
        val blue = import("Nina - Blue Hour")
        val red = import("Otto - Red Line")
        assertEquals("Blue Hour" to "Nina", blue.title to blue.artistName)
        // Importing the same song again is expected to be flagged as a duplicate and to resolve to
        // the Blue Hour track already imported.
        val again = client.importCandidate(client.internetSearch("Nina - Blue Hour").data().candidates[0].candidateId).data()
        assertTrue(again.job.duplicate)
        assertEquals(blue.internalId, again.track?.internalId)

        val library = client.library(sort = "artist").data()
        // Sorting by artist puts Nina before Otto, and the total of 2 shows the duplicate import
        // added no track.
        assertEquals(listOf("Nina", "Otto"), library.tracks.map { it.artistName })
        assertEquals(2, library.total)
        assertEquals(listOf(red.internalId), client.search("red").data().results.map { it.internalId })

        // The query "nina" starts Blue Hour, so the queue holds it and queueAdd makes the queue
        // two items long. next then reaches Red Line and previous returns to Blue Hour.
        val playing = client.play(PlaybackCommand.Query("nina")).data()
        assertEquals(PlaybackStatus.PLAYING, playing.playbackState.status)
        assertEquals(blue.internalId, playing.track?.internalId)
        assertEquals(2, client.queueAdd(trackId = red.internalId).data().items.size)
        assertEquals(red.internalId, client.next().data().track?.internalId)
        assertEquals(blue.internalId, client.previous().data().track?.internalId)
        assertEquals(PlaybackStatus.PAUSED, client.pause().data().playbackState.status)
        assertEquals(PlaybackStatus.PLAYING, client.resume().data().playbackState.status)
        assertEquals(1_000L, client.seek(1_000).data().playbackState.positionMs)
        // Reporting STARTED for Red Line moves the runtime's current track there, which is why the
        // queue's currentIndex is 1 afterwards.
        val reported = client.reportPlayback(DevicePlaybackStatus.STARTED, 0, red.internalId).data()
        assertEquals(red.internalId, reported.playbackState.trackId)
        assertEquals(1, client.queue().data().currentIndex)
        assertEquals(
            listOf("TRACK_STARTED", "TRACK_STARTED", "TRACK_STARTED", "TRACK_SKIPPED"),
            client.history(limit = 4).data().events.map { it.type },
        )

        // The taste version is captured before like and save, so the later comparison shows they
        // changed it.
        val before = client.taste().data().version
        assertEquals(red.internalId, client.likeCurrent().data().track?.internalId)
        assertTrue(client.saveCurrent().data().track != null)
        assertTrue(client.taste().data().version > before)
        val recommended = client.recommend(count = 5).data()
        // Red Line is current after the device report, so it is the liked track and is expected
        // first among the recommendations. After unlikeCurrent, no recommendation may carry
        // "liked" among its reasons.
        assertEquals(red.internalId, recommended.first().track.internalId)
        assertTrue("liked" in recommended.first().reasons)
        client.unlikeCurrent().data()
        assertFalse(client.recommend().data().any { "liked" in it.reasons })
        assertEquals(listOf("stub-web"), client.providers().data().map { it.provider })
    }

    @Test
    fun generationJobsCompleteIntoTracksAndCanBeRegenerated() = runBlocking {
        // Two jobs are created under one request. The immediate regenerate checks the job-state
        // rule before either job has run.
        val created = client.createRequest(count = 2, instruction = "rainy piano").data()
        assertEquals(2, created.jobIds.size)
        // A job that has not run yet cannot be regenerated.
        assertEquals("INVALID_JOB_TRANSITION", client.regenerate(created.jobIds[0]).failure().code)

        val jobs = client.generationJobs().data()
        // The expected order is the reverse of the creation order. By the time the list is read,
        // both jobs have succeeded with one result each.
        assertEquals(created.jobIds.reversed(), jobs.map { it.jobId })
        assertTrue(jobs.all { it.status == "SUCCEEDED" && it.resultCount == 1 })
        assertEquals("SUCCEEDED", client.generationJob(created.jobIds[0]).data().status)

        val result = client.generationResult(created.jobIds[0]).data()
        val track = result.tracks.single()
        // The generated track's title is derived from the instruction, and its provenance links
        // the track id to the request's brief hash.
        assertTrue(track.isGenerated && track.title.startsWith("Rainy piano"))
        assertEquals(track.internalId, result.provenance.single().trackId)
        assertEquals(created.briefHash, result.provenance.single().briefHash)

        val redo = client.regenerate(created.jobIds[0], "slow jazz").data()
        // Regenerating with a new instruction yields one job on request version 2. Its track makes
        // a third one in the library.
        assertEquals(2, client.generationJob(redo.jobIds.single()).data().requestVersion)
        assertEquals(3, client.library().data().total)
        // Each test has its own server, so only the generator provider has been used here.
        assertEquals(listOf("stub-generator"), client.providers().data().map { it.provider })
    }

    @Test
    fun failuresCarryTheRuntimeCodeOrTheHttpMapping() = runBlocking {
        // Non-2xx with an error envelope: the runtime's own code and message.
        assertEquals(
            MusicResult.Failure("NOT_FOUND", "no generation job nope"),
            client.generationJob("nope").failure(),
        )
        // pause with nothing playing comes back as NOT_FOUND, and a blank search query as
        // INVALID_PARAMETER. A client with a wrong token gets PERMISSION_DENIED.
        assertEquals("NOT_FOUND", client.pause().failure().code)
        assertEquals("INVALID_PARAMETER", client.internetSearch(" ").failure().code)
        assertEquals("PERMISSION_DENIED", RemoteMusicClient("http://127.0.0.1:${stub.port}", "wrong").queue().failure().code)

        // A bare HttpServer answers by path to produce cases the runtime server does not: a 503
        // with a plain-text body, a 200 whose body is not JSON, and a 200 envelope with ok set to
        // false.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val (code, body) = when (ex.requestURI.path) {
                "/v1/state" -> 503 to "down for maintenance"
                "/v1/queue" -> 200 to "<html>not json</html>"
                else -> 200 to """{"ok":false,"error":{"code":"QUOTA","message":"over quota"}}"""
            }
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            // This server checks no token, so the client is built with none.
            val plain = RemoteMusicClient("http://127.0.0.1:${server.address.port}", null)
            // Non-2xx without an envelope: the status mapping and the body as message.
            assertEquals(MusicResult.Failure("PROVIDER_UNAVAILABLE", "down for maintenance"), plain.currentState())
            assertEquals("PARSE", plain.queue().failure().code)
            // A 200 status is not enough: an envelope with ok false still becomes a Failure
            // carrying the envelope's code and message.
            assertEquals(MusicResult.Failure("QUOTA", "over quota"), plain.taste())
        } finally {
            server.stop(0)
        }

        // Opening and closing a ServerSocket gives a port with nothing listening, so library fails
        // with NETWORK and isHealthy returns false.
        val closedPort = ServerSocket(0).use { it.localPort }
        val offline = RemoteMusicClient("http://127.0.0.1:$closedPort", null)
        assertEquals("NETWORK", offline.library().failure().code)
        assertFalse(offline.isHealthy())
    }
}
