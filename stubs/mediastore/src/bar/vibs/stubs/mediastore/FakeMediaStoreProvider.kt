// Stand-in for the device's media store: a ContentProvider on authority "media" that indexes a
// folder of real PCM WAV files (tags and duration read from the files) and answers MediaStore's
// audio queries, the files' content URIs and album art, for tests and the start program under
// Robolectric. Not part of the app.
package bar.vibs.stubs.mediastore

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException
import org.robolectric.Robolectric

/**
 * Serves `content://media/external/audio/media[/<id>]` (query with projection, a selection of
 * `column op ?|literal` terms joined by AND, and a sort order; openFile gives the WAV) and
 * `content://media/external/audio/albumart/<albumId>` (cover.png, cover.jpg, folder.jpg or
 * folder.png beside the album's first song). Ids stay the same across rescans for the same file,
 * album (title + album artist), artist and genre.
 */
class FakeMediaStoreProvider : ContentProvider() {
    /** The indexed folder; `*.wav` below it are the device's audio. */
    var folder: File? = null

    private class Audio(val file: File, val values: Map<String, Any?>)

    @Volatile private var audio: List<Audio> = emptyList()
    private val ids = HashMap<String, Long>()

    override fun onCreate(): Boolean = true

    /** Re-reads the folder and tells observers of the audio table, as the media scanner does. */
    fun rescanFolder() {
        synchronized(ids) { audio = index() }
        context!!.contentResolver.notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null)
    }

    private fun idFor(kind: String, key: String) = ids.getOrPut("$kind:$key") { ids.count { it.key.startsWith("$kind:") } + 1L }

    private fun index(): List<Audio> {
        val files = folder?.walkTopDown()?.filter { it.isFile && it.extension.equals("wav", true) }?.sortedBy { it.path }?.toList()
        return files.orEmpty().mapNotNull { file ->
            val wav = TaggedWav.read(file) ?: return@mapNotNull null
            val t = wav.tags
            val parent = file.parentFile?.path ?: ""
            val artist = t[TaggedWav.ARTIST]?.ifBlank { null } ?: MediaStore.UNKNOWN_STRING
            val album = t[TaggedWav.ALBUM]?.ifBlank { null } ?: File(parent).name
            val albumArtist = t[TaggedWav.ALBUM_ARTIST]?.ifBlank { null }
            val genre = t[TaggedWav.GENRE]?.ifBlank { null }
            Audio(
                file,
                mapOf(
                    MediaStore.Audio.Media._ID to idFor("file", file.path),
                    MediaStore.Audio.Media.TITLE to (t[TaggedWav.TITLE]?.ifBlank { null } ?: file.nameWithoutExtension),
                    MediaStore.Audio.Media.ARTIST to artist,
                    MediaStore.Audio.Media.ARTIST_ID to idFor("artist", artist.lowercase()),
                    MediaStore.Audio.Media.ALBUM to album,
                    MediaStore.Audio.Media.ALBUM_ID to idFor("album", album.lowercase() + "\u0000" + (albumArtist ?: "").lowercase()),
                    MediaStore.Audio.Media.ALBUM_ARTIST to albumArtist,
                    MediaStore.Audio.Media.GENRE to genre,
                    MediaStore.Audio.Media.GENRE_ID to genre?.let { idFor("genre", it.lowercase()) },
                    MediaStore.Audio.Media.TRACK to (t[TaggedWav.TRACK]?.substringBefore('/')?.trim()?.toLongOrNull() ?: 0L),
                    MediaStore.Audio.Media.YEAR to (t[TaggedWav.YEAR]?.take(4)?.toLongOrNull() ?: 0L),
                    MediaStore.Audio.Media.DURATION to wav.durationMs,
                    MediaStore.Audio.Media.DATE_ADDED to file.lastModified() / 1000,
                    MediaStore.Audio.Media.DATE_MODIFIED to file.lastModified() / 1000,
                    MediaStore.Audio.Media.DATA to file.path,
                    MediaStore.Audio.Media.DISPLAY_NAME to file.name,
                    MediaStore.Audio.Media.SIZE to file.length(),
                    MediaStore.Audio.Media.MIME_TYPE to "audio/x-wav",
                    MediaStore.Audio.Media.IS_MUSIC to 1L,
                    MediaStore.Audio.Media.BUCKET_ID to parent.lowercase().hashCode().toLong(),
                    MediaStore.Audio.Media.BUCKET_DISPLAY_NAME to File(parent).name,
                ),
            )
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor {
        val seg = uri.pathSegments
        // Only audio/media URIs are answered here; the platform's media store also serves images,
        // video, files and other tables, so any other query throws IllegalArgumentException
        // instead of returning rows.
        require(seg.size >= 3 && seg[1] == "audio" && seg[2] == "media") { "not served by the stand-in: $uri" }
        var rows = audio.map { it.values }
        seg.getOrNull(3)?.toLongOrNull()?.let { id -> rows = rows.filter { it[MediaStore.Audio.Media._ID] == id } }
        rows = rows.filter(where(selection, selectionArgs))
        sortOrder?.takeIf { it.isNotBlank() }?.let { rows = rows.sortedWith(orderBy(it)) }
        val columns = projection ?: audio.firstOrNull()?.values?.keys?.toTypedArray() ?: arrayOf(MediaStore.Audio.Media._ID)
        return MatrixCursor(columns, rows.size).apply {
            rows.forEach { row -> addRow(columns.map { row[it] }) }
        }
    }

    /** The test of each row against `a op ? AND b op 'x' AND …`; args fill the `?` in order. */
    private fun where(selection: String?, args: Array<out String>?): (Map<String, Any?>) -> Boolean {
        if (selection.isNullOrBlank()) return { true }
        var next = 0
        // Only plain column-operator-value terms joined by AND are understood; OR, LIKE, IN,
        // functions or nested expressions throw IllegalArgumentException, while the platform's
        // provider passes the selection to SQLite.
        val terms = selection.split(Regex("\\s+AND\\s+", RegexOption.IGNORE_CASE)).map { raw ->
            val m = Term.matchEntire(raw.trim().removeSurrounding("(", ")").trim())
                ?: throw IllegalArgumentException("selection not served by the stand-in: $raw")
            val (column, op, operand) = m.destructured
            val value = when {
                operand == "?" -> args?.getOrNull(next++) ?: throw IllegalArgumentException("missing selection arg")
                operand.startsWith("'") -> operand.removeSurrounding("'")
                else -> operand
            }
            Triple(column, op, value)
        }
        return { row ->
            terms.all { (column, op, value) ->
                val c = compare(row[column], value)
                when (op) {
                    "=", "==" -> c == 0
                    "!=", "<>" -> c != 0
                    ">=" -> c >= 0
                    "<=" -> c <= 0
                    ">" -> c > 0
                    else -> c < 0
                }
            }
        }
    }

    private fun orderBy(sortOrder: String): Comparator<Map<String, Any?>> =
        sortOrder.split(',').map { part ->
            val words = part.trim().split(Regex("\\s+"))
            val column = words.first()
            val c = Comparator<Map<String, Any?>> { a, b -> compare(a[column], b[column]?.toString()) }
            if (words.last().equals("DESC", true)) c.reversed() else c
        }.reduce { a, b -> a.thenComparing(b) }

    /** Numbers compare as numbers, text case-insensitively; null sorts first. */
    private fun compare(value: Any?, other: String?): Int {
        if (value == null || other == null) return compareValues(value?.toString(), other)
        val n = other.toDoubleOrNull()
        return if (value is Number && n != null) value.toDouble().compareTo(n) else value.toString().compareTo(other, true)
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val seg = uri.pathSegments
        val id = seg.lastOrNull()?.toLongOrNull() ?: throw FileNotFoundException(uri.toString())
        val file = when (seg.getOrNull(2)) {
            "media" -> audio.firstOrNull { it.values[MediaStore.Audio.Media._ID] == id }?.file
            "albumart" -> audio.firstOrNull { it.values[MediaStore.Audio.Media.ALBUM_ID] == id }?.file?.parentFile
                ?.let { dir -> Covers.map { File(dir, it) }.firstOrNull { it.isFile } }
            else -> null
        } ?: throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? = when {
        uri.pathSegments.getOrNull(2) == "albumart" -> "image/*"
        // Every numbered item reports audio/x-wav here, where the platform reports each item's own
        // MIME type.
        uri.lastPathSegment?.toLongOrNull() != null -> "audio/x-wav"
        else -> MediaStore.Audio.Media.CONTENT_TYPE
    }

    /**
     * Writes throw UnsupportedOperationException here, while the platform's media store accepts
     * inserts, updates and deletes of audio entries from apps allowed to make them.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException("read-only stand-in")

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException("read-only stand-in")

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException("read-only stand-in")

    companion object {
        private val Term = Regex("(\\w+)\\s*(==|=|!=|<>|>=|<=|>|<)\\s*(\\?|'[^']*'|-?\\d+(?:\\.\\d+)?)")
        private val Covers = listOf("cover.png", "cover.jpg", "folder.jpg", "folder.png")

        /** Registers a provider for authority "media" with Robolectric, indexing [folder]. */
        fun register(folder: File): FakeMediaStoreProvider {
            val info = ProviderInfo().apply { authority = MediaStore.AUTHORITY; grantUriPermissions = true }
            return Robolectric.buildContentProvider(FakeMediaStoreProvider::class.java).create(info).get()
                .also { it.folder = folder; it.rescanFolder() }
        }
    }
}
