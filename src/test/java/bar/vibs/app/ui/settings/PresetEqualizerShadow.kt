/*
 * Replaces Robolectric's equalizer shadow for tests that list it in @Config(shadows), giving it
 * two named presets. Each instance adds itself to the shared created list, keeps the audio session
 * from the constructor, and notes the current preset and on/off state from the native setter calls
 * before passing them to ShadowEqualizer. getDefaultParameter answers the preset count and names,
 * so code that lists presets sees NAMES.
 */
package bar.vibs.app.ui.settings

import android.media.audiofx.AudioEffect
import android.media.audiofx.Equalizer
import java.nio.ByteBuffer
import java.util.Optional
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowEqualizer
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * An equalizer with two presets, "Rock" and "Jazz" (Robolectric's own has none), that keeps the
 * audio session it was made on and the preset and on/off state set on it.
 */
@Implements(Equalizer::class)
class PresetEqualizerShadow : ShadowEqualizer() {
    var session = 0
    /**
     * -1 means no preset has been set on this equalizer yet.
     */
    var preset: Short = -1
    var on = false

    init {
        created += this
    }

    @RealObject private lateinit var real: Equalizer

    @Implementation
    protected fun __constructor__(priority: Int, audioSession: Int) {
        session = audioSession
        val int = Int::class.javaPrimitiveType
        // Runs the real Equalizer constructor on the real object with the same two int arguments,
        // so it is still set up as usual.
        Shadow.invokeConstructor(Equalizer::class.java, real, ClassParameter.from(int, priority), ClassParameter.from(int, audioSession))
    }

    @Implementation
    override fun native_setParameter(psize: Int, param: ByteArray, vsize: Int, value: ByteArray): Int {
        // A 4-byte parameter holding PARAM_CURRENT_PRESET is a preset change; its value bytes are
        // the preset index, 1 for Jazz.
        if (psize == 4 && AudioEffect.byteArrayToInt(param) == Equalizer.PARAM_CURRENT_PRESET) {
            preset = AudioEffect.byteArrayToShort(value)
        }
        return super.native_setParameter(psize, param, vsize, value)
    }

    @Implementation
    override fun native_setEnabled(enabled: Boolean): Int {
        on = enabled
        return super.native_setEnabled(enabled)
    }

    override fun getDefaultParameter(parameter: ByteBuffer): Optional<ByteBuffer> {
        if (parameter == key(Equalizer.PARAM_GET_NUM_OF_PRESETS)) {
            // The preset count is returned as a short's bytes, 2 for the two names.
            return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray(NAMES.size.toShort())))
        }
        // A name request is the parameter id followed by the index, so key(PARAM_GET_PRESET_NAME,
        // 1) answers Jazz, followed by a zero byte.
        NAMES.forEachIndexed { i, name ->
            if (parameter == key(Equalizer.PARAM_GET_PRESET_NAME, i)) return Optional.of(ByteBuffer.wrap((name + "\u0000").toByteArray()))
        }
        return super.getDefaultParameter(parameter)
    }

    companion object {
        val NAMES = listOf("Rock", "Jazz")
        val created = mutableListOf<PresetEqualizerShadow>()

        /**
         * Concatenates the 4-byte encoding of each int; ByteBuffer equality compares the remaining
         * bytes, which lets the request buffers be matched with ==.
         */
        private fun key(vararg ints: Int): ByteBuffer =
            ByteBuffer.wrap(ints.map { AudioEffect.intToByteArray(it) }.reduce { a, b -> a + b })
    }
}
