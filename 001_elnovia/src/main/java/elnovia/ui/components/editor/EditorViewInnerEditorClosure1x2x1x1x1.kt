package elnovia.ui.components.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import fleet.compose.foundation.culling.layout.CullingLayoutMeasureScope
import fleet.compose.theme.components.ScrollTarget
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.FocusTargetScope

/**
 * The content of the editor's scroll target: the editor text of [editorData], laid out at the size
 * the inner editor layout measured, taking its input into [editorModel].
 */
internal class EditorViewInnerEditorClosure1x2x1x1x1(
  private val runtimeContext: ElnoviaContext,
  private val editorData: EditorData,
  private val cullingLayout: CullingLayoutMeasureScope,
  private val viewportRect: IntRect,
  private val effectiveLineHeight: Dp,
  private val monospacedFontMetrics: MonospacedFontMetrics,
  private val lastScrollCommandTimestamp: StateCell<Long>,
  private val width: Int,
  private val innerEditor: FocusTargetScope,
  private val editorModel: EditorModel,
  private val size: IntSize,
  private val editorId: EditorID,
  private val alignSymbolsByGrid: Boolean,
  private val overrideInputMethodHandler: InputMethodHandler,
  private val approximatedCharWidth: Dp,
) : @Composable (ScrollTarget) -> Unit {
  @Composable
  override fun invoke(scrollTarget: ScrollTarget) {
    val sized = Modifier.layout { measurable, constraints ->
      val placeable = measurable.measure(constraints.copy(minWidth = size.width.coerceAtMost(constraints.maxWidth)))
      layout(size.width.coerceAtMost(constraints.maxWidth), placeable.height) { placeable.place(0, 0) }
    }
    innerEditor.InnerEditor(editorData, editorModel, sized, editorId)
  }
}
