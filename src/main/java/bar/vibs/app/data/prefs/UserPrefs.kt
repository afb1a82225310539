package bar.vibs.app.data.prefs

import kotlinx.serialization.Serializable

enum class ThemeMode { SYSTEM, LIGHT, DARK }

enum class ReplayGainMode { OFF, TRACK, ALBUM }

/**
 * The user's settings. [minDurationSec] 0 keeps every song; [eqPreset] -1 is the custom curve,
 * otherwise an index into the device's equalizer presets.
 */
@Serializable
data class UserPrefs(
    val theme: ThemeMode = ThemeMode.SYSTEM,
    val minDurationSec: Int = 0,
    val eqEnabled: Boolean = false,
    val eqPreset: Int = -1,
    val playbackSpeed: Float = 1f,
    val pitchCorrection: Boolean = true,
    val replayGain: ReplayGainMode = ReplayGainMode.OFF,
    val skipSilence: Boolean = false,
    val rememberLongAudio: Boolean = true,
    val songSort: SortPref = SortPref(),
    val albumSort: SortPref = SortPref(),
    val artistSort: SortPref = SortPref(),
    val recentSearches: List<String> = emptyList(),
)
