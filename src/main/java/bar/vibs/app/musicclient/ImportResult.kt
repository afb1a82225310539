/*
 * Bundles an ImportJob with an optional track, validation, metadata fields and code; only job is
 * required, and the rest default to null, zero or ImportValidation().
 */
package bar.vibs.app.musicclient

data class ImportResult(
    val job: ImportJob,
    val track: Track? = null,
    val validation: ImportValidation = ImportValidation(),
    val metadataTitle: String? = null,
    val metadataArtist: String? = null,
    val metadataAlbum: String? = null,
    val metadataSourceUrl: String? = null,
    val metadataImportedAt: Long = 0,
    val code: String? = null,
)
