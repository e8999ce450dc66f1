package elnovia.ui.components.editor

import androidx.compose.ui.unit.Density

import elnovia.Bindings

/**
 * Resizes the lines cache for width, density and font metrics.
 */
interface LinesCacheResizer {
    suspend fun resize(
        width: UFloat,
        density: Density,
        context: Bindings,
        editorFontMetrics: MonospacedFontMetrics,
    ): Boolean
}
