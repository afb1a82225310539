/*
 * Serializable import status snapshot; absent keys decode to an empty status, an empty stage and
 * zero progress.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

@Serializable
data class ImportStatusDataDto(
    val job: ImportJobDto = ImportJobDto(),
    val status: String = "",
    val stage: String = "",
    val progress: Int = 0
)
