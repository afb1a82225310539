package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

/** The `{error: {code, message}}` body of a non-2xx runtime response. */
@Serializable
data class ErrorEnvelopeDto(
    val error: ApiErrorDto? = null,
)
