/*
 * Formats one map entry from keymap source to integer as a single piece of text.
 */
package fleet.plugins.keymap.frontend

import fleet.frontend.keymap.KeymapSource

internal object KeymapLoadingBuildKeymapWorkerBindingsByLayersClosure3x1x3 : (@ParameterName(name = "it") Map.Entry<KeymapSource, Int>) -> CharSequence {
    override fun invoke(it: Map.Entry<KeymapSource, Int>): CharSequence {
        // The value comes first, then one space, then the source's string form.
        return "${it.value} ${it.key}"
    }
}
