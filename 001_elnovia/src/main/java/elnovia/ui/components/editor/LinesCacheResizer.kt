/*
 * Contract for a suspending resize given width, density, bindings and monospaced font metrics,
 * answering with a Boolean.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

import elnovia.Bindings

interface LinesCacheResizer {
    suspend fun resize(
        width: Dp,
        density: Density,
        context: Bindings,
        editorFontMetrics: MonospacedFontMetrics,
    ): Boolean
}
