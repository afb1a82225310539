package bar.vibs.app.ui.settings

import kotlin.ranges.IntRange

/**
 * The EQ capabilities shown in Settings: band count, level range,
 * per-band centre-frequency labels and the built-in preset names.
 */
internal class EqCapabilities(
    val bandCount: Int,
    val levelRange: IntRange,
    val bandFreqLabels: List<String>,
    val presetNames: List<String>,
)
