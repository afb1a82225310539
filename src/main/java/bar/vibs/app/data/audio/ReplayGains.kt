/*
 * Optional track and album ReplayGain values in dB; either may be null.
 */
package bar.vibs.app.data.audio

data class ReplayGains(
    val trackGainDb: Float?,
    val albumGainDb: Float?,
)
