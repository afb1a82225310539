/*
 * Holds a generation job with its tracks and provenance records, without serialization
 * annotations.
 */
package bar.vibs.app.musicclient

data class GenerationResultPage(
    val job: GenerationJob,
    val tracks: List<Track>,
    val provenance: List<ProvenanceRecord>,
)
