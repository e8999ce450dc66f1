/*
 * Lays out a gutter and an editor in one row. The gutter keeps its own width, the editor gets
 * exactly the width that remains, and the gutter is placed on the captured side.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

internal class ScrollableEditorViewEditorWithGutterViewClosure4x1x2x1(private val gutterSide: GutterSide) : (MeasureScope, List<Measurable>, Constraints) -> MeasureResult {
    override fun invoke(measureScope: MeasureScope, measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // Dropping minWidth lets the gutter be narrower than the parent's minimum. The list must
        // hold exactly the gutter at index 0 and the editor at index 1.
        val gutterPlaceable = measurables[0].measure(constraints.copy(minWidth = 0))
        val gutterWidth = gutterPlaceable.width
        // For example, maxWidth 800 with a 60 px gutter leaves 740. A gutter wider than maxWidth
        // leaves 0, not a negative width.
        val editorWidth = (constraints.maxWidth - gutterWidth).coerceAtLeast(0)
        val editorPlaceable = measurables[1].measure(constraints.copy(minWidth = editorWidth, maxWidth = editorWidth))
        // The width always fills maxWidth, and the height is that of the taller child.
        return measureScope.layout(width = constraints.maxWidth, height = gutterPlaceable.height.coerceAtLeast(editorPlaceable.height)) {
            when (gutterSide) {
                GutterSide.Left -> {
                    gutterPlaceable.place(0, 0)
                    editorPlaceable.place(gutterWidth, 0)
                }
                GutterSide.Right -> {
                    editorPlaceable.place(0, 0)
                    gutterPlaceable.place(editorWidth, 0)
                }
            }
        }
    }
}
