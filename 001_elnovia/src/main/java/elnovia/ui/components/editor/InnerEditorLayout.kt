/*
 * Composable content that the culling layout invokes with its viewport rectangle. It clamps that
 * rectangle's vertical bounds to the editor height, computes the editor size, and wraps an
 * InnerEditorBoundary in a runtime boundary. The closure array lists the values the boundary
 * depends on, including the clamped viewport and the size. The culling scope and innerEditor reach
 * only the boundary content.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import fleet.compose.foundation.culling.layout.CullingLayoutMeasureScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.core.boundary

internal class InnerEditorLayout(private val width: Int, private val height: Int,
    private val editorModel: EditorModel, private val editorData: EditorData,
    private val effectiveLineHeight: Dp, private val approximatedCharWidth: Dp,
    private val monospacedFontMetrics: MonospacedFontMetrics,
    private val lastScrollCommandTimestamp: StateCell<Long>, private val editorId: EditorID,
    private val alignSymbolsByGrid: Boolean, private val overrideInputMethodHandler:
    InputMethodHandler, private val cullingLayout: CullingLayoutMeasureScope,
    private val innerEditor: FocusTargetScope) : @Composable (ElnoviaContext, IntRect) -> Unit {
  @Composable override fun invoke(runtimeContext: ElnoviaContext, viewportRectOriginal: IntRect) {
    // The size matches the dimensions the culling layout was given, and it is passed down to the
    // boundary content.
    val size = IntSize(width = width, height = height)
    // Vertical bounds of the viewport are clamped to the editor height.
    val viewportRect = viewportRectOriginal.copy(top = viewportRectOriginal.top.coerceAtMost(maximumValue =
        height), bottom = viewportRectOriginal.bottom.coerceAtMost(maximumValue = height))
    // Only the clamped viewport is used from here on. With a height of 500, a viewport spanning
    // 450..700 becomes 450..500, and one spanning 600..800 collapses to the empty band 500..500.
    // Left and right stay as given.
    Runtime.enterScope(runtimeContext, 1664)
    runtimeContext.boundary(
      Runtime.closure(arrayOf(editorModel, editorData, viewportRect,
      effectiveLineHeight, approximatedCharWidth, width, monospacedFontMetrics,
      lastScrollCommandTimestamp, size, editorId, alignSymbolsByGrid, overrideInputMethodHandler),
      InnerEditorBoundary(editorData, cullingLayout, viewportRect, effectiveLineHeight,
        monospacedFontMetrics, lastScrollCommandTimestamp, width, innerEditor, editorModel, size,
        editorId, alignSymbolsByGrid, overrideInputMethodHandler, approximatedCharWidth)
      ))
    // This closes the scope opened above, after the boundary call returns, so the pair stays
    // balanced.
    Runtime.exitScope(runtimeContext)
  }
}
