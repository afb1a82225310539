// Stand-in helper: writes short PCM WAV files tagged like real ones (RIFF LIST/INFO), the files
// FakeMediaStoreProvider indexes in tests and the start program. Reads them back for the provider.
package bar.vibs.stubs.mediastore

import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin

/** The tags and format of one WAV file, as read from its chunks. */
data class WavInfo(val tags: Map<String, String>, val durationMs: Long)

object TaggedWav {
    /** RIFF INFO ids; IAAR (album artist) has no standard id, this stand-in picks it. */
    const val TITLE = "INAM"
    const val ARTIST = "IART"
    const val ALBUM = "IPRD"
    const val GENRE = "IGNR"
    const val TRACK = "ITRK"
    const val YEAR = "ICRD"
    const val ALBUM_ARTIST = "IAAR"

    private const val SampleRate = 8000

    /** Writes [durationMs] of a 440 Hz tone, 16-bit mono at 8 kHz, with the given tags. */
    fun write(
        file: File,
        title: String,
        artist: String,
        album: String,
        genre: String? = null,
        track: Int = 0,
        year: Int = 0,
        albumArtist: String? = null,
        durationMs: Long = 1000,
    ): File {
        val tags = linkedMapOf(TITLE to title, ARTIST to artist, ALBUM to album)
        genre?.let { tags[GENRE] = it }
        if (track > 0) tags[TRACK] = track.toString()
        if (year > 0) tags[YEAR] = year.toString()
        albumArtist?.let { tags[ALBUM_ARTIST] = it }

        val info = ByteArrayOutputStream().apply { write("INFO".toByteArray()) }
        for ((id, value) in tags) {
            val text = value.toByteArray(Charsets.UTF_8) + 0.toByte()
            info.write(id.toByteArray()); info.write(le32(text.size)); info.write(text)
            if (text.size % 2 == 1) info.write(0)
        }
        val samples = (SampleRate * durationMs / 1000).toInt()
        val pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until samples) pcm.putShort((sin(2 * PI * 440 * i / SampleRate) * 6000).toInt().toShort())

        val fmt = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putShort(1).putShort(1).putInt(SampleRate).putInt(SampleRate * 2).putShort(2).putShort(16).array()
        val body = ByteArrayOutputStream().apply {
            write("WAVE".toByteArray())
            write("fmt ".toByteArray()); write(le32(fmt.size)); write(fmt)
            write("LIST".toByteArray()); write(le32(info.size())); write(info.toByteArray())
            write("data".toByteArray()); write(le32(samples * 2)); write(pcm.array())
        }
        file.parentFile?.mkdirs()
        file.outputStream().use {
            it.write("RIFF".toByteArray()); it.write(le32(body.size())); it.write(body.toByteArray())
        }
        return file
    }

    /** Tags of the LIST/INFO chunk and the duration from the fmt and data chunks; null if not a WAV. */
    fun read(file: File): WavInfo? {
        val b = ByteBuffer.wrap(file.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        if (b.remaining() < 12 || id(b, 0) != "RIFF" || id(b, 8) != "WAVE") return null
        val tags = HashMap<String, String>()
        var byteRate = 0
        var dataSize = 0L
        var pos = 12
        while (pos + 8 <= b.limit()) {
            val chunk = id(b, pos)
            val size = b.getInt(pos + 4)
            val start = pos + 8
            if (size < 0 || start + size > b.limit()) break
            when (chunk) {
                "fmt " -> byteRate = b.getInt(start + 8)
                "data" -> dataSize = size.toLong()
                "LIST" -> if (id(b, start) == "INFO") {
                    var p = start + 4
                    while (p + 8 <= start + size) {
                        val n = b.getInt(p + 4)
                        val text = String(b.array(), p + 8, n.coerceAtMost(start + size - p - 8), Charsets.UTF_8)
                        tags[id(b, p)] = text.trimEnd('\u0000').trim()
                        p += 8 + n + (n and 1)
                    }
                }
            }
            pos = start + size + (size and 1)
        }
        return WavInfo(tags, if (byteRate > 0) dataSize * 1000 / byteRate else 0)
    }

    private fun id(b: ByteBuffer, at: Int) = String(b.array(), at, 4, Charsets.US_ASCII)

    private fun le32(v: Int) = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array()
}
