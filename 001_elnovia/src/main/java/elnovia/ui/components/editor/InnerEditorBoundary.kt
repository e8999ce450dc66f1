/*
 * Composable boundary content that wraps the inner editor in a scroll target. It runs inside a
 * runtime scope opened on entry and closed on exit. It hands the context and every captured editor
 * value, including the clamped viewport and precomputed size, to the scroll target's content
 * closure.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import fleet.compose.foundation.culling.layout.CullingLayoutMeasureScope
import fleet.compose.theme.components.ScrollTarget
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.ui.components.FocusTargetScope

internal class InnerEditorBoundary(private val editorData: EditorData,
    private val cullingLayout: CullingLayoutMeasureScope,
    private val viewportRect: IntRect, private val effectiveLineHeight: Dp,
    private val monospacedFontMetrics: MonospacedFontMetrics,
    private val lastScrollCommandTimestamp: StateCell<Long>, private val width: Int,
    private val innerEditor: FocusTargetScope, private val editorModel: EditorModel,
    private val size: IntSize, private val editorId: EditorID,
    private val alignSymbolsByGrid: Boolean, private val overrideInputMethodHandler: InputMethodHandler,
    private val approximatedCharWidth: Dp) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(runtimeContext: ElnoviaContext) {
    // This enter call pairs with the exitScope below, so ScrollTarget and its content are composed
    // inside this scope.
    Runtime.enterScope(runtimeContext, 1663)
    runtimeContext.ScrollTarget(content =
      EditorViewInnerEditorClosure1x2x1x1x1(runtimeContext, editorData, cullingLayout, viewportRect,
        effectiveLineHeight, monospacedFontMetrics, lastScrollCommandTimestamp, width, innerEditor,
        editorModel, size, editorId, alignSymbolsByGrid, overrideInputMethodHandler,
        approximatedCharWidth))
    // The scope closes only after ScrollTarget returns. Skipping this call would leave the scope
    // opened above unbalanced.
    Runtime.exitScope(runtimeContext)
  }
}
