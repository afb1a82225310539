/*
 * Reads and writes UserPrefs as JSON text for DataStore. A key missing from the file takes the
 * data class default.
 */
package bar.vibs.app.data.prefs

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/** JSON codec for the prefs file; unknown keys are ignored so older and newer files still read. */
object UserPrefsSerializer : Serializer<UserPrefs> {
    private val json = Json { ignoreUnknownKeys = true }

    override val defaultValue: UserPrefs = UserPrefs()

    override suspend fun readFrom(input: InputStream): UserPrefs =
        try {
            json.decodeFromString(UserPrefs.serializer(), input.readBytes().decodeToString())
        } catch (e: SerializationException) {
            // DataStore passes a CorruptionException to the store's corruption handler instead of
            // failing the read.
            throw CorruptionException("Corrupt user prefs", e)
        }

    override suspend fun writeTo(t: UserPrefs, output: OutputStream) {
        output.write(json.encodeToString(UserPrefs.serializer(), t).encodeToByteArray())
    }
}
