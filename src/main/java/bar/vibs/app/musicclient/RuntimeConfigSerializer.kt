/*
 * Converts RuntimeConfig to and from UTF-8 JSON bytes for DataStore. Decode failures become
 * CorruptionException, so the store's ReplaceFileCorruptionHandler can reset the file to defaults.
 */
package bar.vibs.app.musicclient

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

object RuntimeConfigSerializer : Serializer<RuntimeConfig> {
    /**
     * Unknown keys are skipped, so a file holding extra fields still decodes instead of being
     * treated as corrupt.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override val defaultValue: RuntimeConfig = RuntimeConfig()

    override suspend fun readFrom(input: InputStream): RuntimeConfig =
        try {
            json.decodeFromString(RuntimeConfig.serializer(), input.readBytes().decodeToString())
        } catch (e: SerializationException) {
            throw CorruptionException("Corrupt runtime config", e)
        }

    override suspend fun writeTo(t: RuntimeConfig, output: OutputStream) {
        output.write(json.encodeToString(RuntimeConfig.serializer(), t).encodeToByteArray())
    }
}
