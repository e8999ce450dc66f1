package fleet.frontend.ui.editor

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.jvm.functions.Function3

/**
 * Measures the editor content (the first group) with the incoming constraints and takes its size;
 * the template chooser (the groups after it) is laid over the editor's top left corner within the
 * same bounds.
 */
internal object ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x3 : Function3<MeasureScope, List<List<Measurable>>, Constraints, MeasureResult> {
  override fun invoke(measureScope: MeasureScope, measurables: List<List<Measurable>>, constraints: Constraints): MeasureResult {
    val editorPlaceables = measurables.firstOrNull().orEmpty().map { it.measure(constraints) }
    val width = editorPlaceables.maxOfOrNull { it.width } ?: constraints.minWidth
    val height = editorPlaceables.maxOfOrNull { it.height } ?: constraints.minHeight
    val overlayConstraints = Constraints(maxWidth = width, maxHeight = height)
    val overlayPlaceables = measurables.drop(1).flatten().map { it.measure(overlayConstraints) }
    return measureScope.layout(width, height) {
      editorPlaceables.forEach { it.place(0, 0) }
      overlayPlaceables.forEach { it.place(0, 0) }
    }
  }
}
