package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

/**
 * The runtime's response envelope: `{data, meta}` on success, `{error, meta}` on failure. The
 * runtime need not send `ok`, so it defaults to true and a body with data and no error reads as a
 * success.
 */
@Serializable
data class EnvelopeDto<T>(
    val ok: Boolean = true,
    val data: T? = null,
    val error: ApiErrorDto? = null,
)
