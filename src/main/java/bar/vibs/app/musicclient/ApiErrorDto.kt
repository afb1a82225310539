/*
 * Serializable error body where an absent code decodes as INTERNAL and an absent message decodes
 * as empty.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorDto(
    val code: String = "INTERNAL",
    val message: String = "",
)
