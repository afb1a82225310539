/*
 * Serializable feedback payload whose fields all default to null, so any may be omitted.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

@Serializable
data class FeedbackDataDto(
    val track: TrackDto? = null,
    val liked: Boolean? = null,
    val saved: Boolean? = null,
)
