/*
 * Measure policy for a culling layout that ignores the incoming constraints and sizes the layout
 * to the captured width and height. Its content is an InnerEditorLayout built from the captured
 * editor values plus the current measure scope. That layout later receives the viewport rectangle
 * from the culling layout.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import fleet.compose.foundation.culling.layout.CullingLayoutMeasureScope
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.ui.components.FocusTargetScope

internal class EditorViewInnerEditorClosure1x2(private val width: Int, private val height: Int,
    private val editorModel: EditorModel, private val editorData: EditorData,
    private val effectiveLineHeight: Dp, private val approximatedCharWidth: Dp,
    private val monospacedFontMetrics: MonospacedFontMetrics,
    private val lastScrollCommandTimestamp: StateCell<Long>, private val editorId: EditorID,
    private val alignSymbolsByGrid: Boolean, private val overrideInputMethodHandler:
    InputMethodHandler, private val innerEditor: FocusTargetScope) : (CullingLayoutMeasureScope,
    Constraints) -> MeasureResult {
  override
      fun invoke(cullingLayout: CullingLayoutMeasureScope, constraints: Constraints): MeasureResult {
    // Runtime.closure gets the captured values as an array beside the content. The culling scope
    // and innerEditor go to InnerEditorLayout but are left out of that array.
    return cullingLayout.layout(width = width, height = height,
      content =
          Runtime.closure(arrayOf(width, height, editorModel, editorData, effectiveLineHeight,
          approximatedCharWidth, monospacedFontMetrics, lastScrollCommandTimestamp, editorId,
          alignSymbolsByGrid, overrideInputMethodHandler),
          InnerEditorLayout(width, height, editorModel, editorData, effectiveLineHeight,
            approximatedCharWidth, monospacedFontMetrics, lastScrollCommandTimestamp, editorId,
            alignSymbolsByGrid, overrideInputMethodHandler, cullingLayout, innerEditor)
          ))
  }
}
