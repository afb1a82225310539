package bar.vibs.app.musicclient

import kotlinx.serialization.Serializable

/** Runtime-mutable connectivity config. */
@Serializable
data class RuntimeConfig(
    val baseUrl: String = "",
    val bearerToken: String = "",
)
