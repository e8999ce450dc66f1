/*
 * Composable body for one side of a diff editor: it draws the editor inside an Elnovia box scope
 * and lays a horizontal scroll bar over it. The editor is drawn from the editor data cell through
 * the renderer given to the constructor. That renderer also receives the editor's model, its
 * gutter extender and the configured gutter side. The scroll bar is bound to the scroll state cell
 * passed in.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ElnoviaBoxScope
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.components.ScrollBar
import fleet.compose.theme.components.scrollBarOptions
import fleet.compose.theme.components.ScrollBarPosition
import fleet.frontend.ui.editor.GutterExtenderProvider
import fleet.frontend.ui.editor.GutterSide
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.DragDirection
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.core.ScrollState
import elnovia.ui.core.hoverScrollBarThickness

internal class DiffViewDiffSideEditorViewClosure1x2(
  val editorDataCell: ComposeCell<EditorData>,
  val editorRenderer: @Composable (ElnoviaContext, State<EditorData>, EditorModel, GutterSide, GutterExtenderProvider?) -> Unit,
  val editor: DiffSideEditor,
  val gutterSide: GutterSide,
  val scrollState: StateCell<ScrollState>) : @Composable (BoxScope) -> Unit{
  /**
   * The cast expects an ElnoviaBoxScope; any other BoxScope throws ClassCastException.
   */
  @Composable override fun invoke(boxScope: BoxScope): Unit = (boxScope as ElnoviaBoxScope).run {
    // CellConsumer gives the renderer the cell's contents as the State<EditorData> it needs.
    CellConsumer(editorDataCell) { data ->
      editorRenderer(this, data, editor.model, gutterSide, editor.gutterExtender)
    }

    // This box fills the parent and comes after the editor, so the scroll bar is drawn on top.
    // propagateMinConstraints makes the scroll bar's minimum size the full box size.
    Box(Modifier.matchParentSize(), propagateMinConstraints = true) {
      // this@run binds the scroll bar and its options to the outer Elnovia scope, not the inner
      // Box scope.
      this@run.ScrollBar(scrollState, this@run.scrollBarOptions(direction = DragDirection.HORIZONTAL,
                                              visibility = ScrollBarVisibility.SHOW_ON_SCROLL,
                                              hoveredThickness = this@run.hoverScrollBarThickness(),
                                              position = ScrollBarPosition.End))
    }
  }
}
