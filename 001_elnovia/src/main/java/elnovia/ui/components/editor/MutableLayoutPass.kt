package elnovia.ui.components.editor

import andel.text.TextView
import androidx.compose.ui.geometry.Offset

/**
 * Hold all data the layout pass needs
 */
private class MutableLayoutPass<HighlightingState>(
    val textView: TextView,
    var zipper: Int,
    var x: Float,
    var y: Float,
    var highlightingState: HighlightingState
) {
    /**
     * Returns a fresh Offset of the current pen position each call.
     */
    fun currentPoint() = Offset(x, y)
}
