/*
 * Checks that MusicClientProvider switches between a local client and a remote one as the stored
 * runtime URL changes. A RuntimeStub server is started before the app, and the activity is
 * launched through AppHarness. The provider's RuntimeConfigStore is read by reflection so the test
 * can write URLs straight into it. After each write the test polls the provider's backend state
 * until its kind and detail match, then checks which client the provider hands out.
 */
package bar.vibs.app.musicclient

import bar.vibs.app.testing.AppHarness
import bar.vibs.app.testing.waitUntil
import bar.vibs.stubs.runtime.RuntimeStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The provider answers with the runtime only while its URL is valid and /health answers. */
@RunWith(RobolectricTestRunner::class)
class MusicClientProviderTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var harness: AppHarness
    private lateinit var runtime: RuntimeStub

    @Before
    fun setUp() {
        // The server starts before the harness so its port is known when the URLs below are built.
        runtime = RuntimeStub.start()
        harness = AppHarness(tmp.newFolder("Music"))
        harness.setUp()
    }

    @After
    fun tearDown() {
        harness.tearDown()
        runtime.stop()
    }

    @Test
    fun choosesRemoteOnlyForAValidUrlThatAnswersHealth() {
        harness.launch().use { scenario ->
            val provider = scenario.musicClientProvider()
            // Kept as the reference local client: the later assertSame calls require that falling
            // back to local returns this same instance.
            val local = provider.client
            // The provider re-evaluates on each stored change, in order.
            val store = MusicClientProvider::class.java.getDeclaredField("configStore")
                .apply { isAccessible = true }.get(provider) as RuntimeConfigStore
            fun configure(url: String) = runBlocking { store.setBaseUrl(url) }
            // Both kind and detail must match, so a transition counts only once its exact reason
            // string is published.
            fun waitFor(kind: BackendKind, detail: String) =
                waitUntil(detail) { provider.backend.value.let { it.kind == kind && it.detail == detail } }

            waitFor(BackendKind.LOCAL, "no runtime configured")
            assertEquals("local", local.backendName)

            configure("http://127.0.0.1:${runtime.port}/")
            waitFor(BackendKind.REMOTE, "runtime online")
            assertEquals("remote", provider.client.backendName)
            assertEquals(0, runBlocking { provider.client.library() }.data().total)

            // The ftp scheme counts as an invalid URL, so the expected detail is the same as with
            // no runtime at all, not "runtime unreachable".
            configure("ftp://127.0.0.1:${runtime.port}")
            waitFor(BackendKind.LOCAL, "no runtime configured")
            assertSame(local, provider.client)

            configure("http://127.0.0.1:${runtime.port}")
            waitFor(BackendKind.REMOTE, "runtime online")
            // After the server is gone, refresh asks the provider to re-check, and the expected
            // detail then tells an unreachable runtime apart from a missing one.
            runtime.stop()
            provider.refresh()
            waitFor(BackendKind.LOCAL, "runtime unreachable")
            assertSame(local, provider.client)
        }
    }
}
