/*
 * Formats a source-to-integer entry as text, in the same shape as the bindings-by-layer formatter.
 */
package fleet.plugins.keymap.frontend

import fleet.frontend.keymap.KeymapSource

internal object KeymapLoadingBuildKeymapWorkerChangesByLayersClosure3x1x3 : (@ParameterName(name = "it") Map.Entry<KeymapSource, Int>) -> CharSequence {
    override fun invoke(it: Map.Entry<KeymapSource, Int>): CharSequence {
        return "${it.value} ${it.key}"
    }
}
