/*
 * Font size, character width, line height and top half-leading, in Dp.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.unit.Dp

data class MonospacedFontMetrics(
    val fontSize: Dp,
    val charWidth: Dp,

    val effectiveLineHeight: Dp,

    val topHalfLeading: Dp,
)
