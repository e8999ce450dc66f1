/*
 * Bridges the full-size overlay Box into a boundary that holds TerminalGutterBoundaryContent,
 * forwarding the editor data cell, the gutter width cell and the focus state unchanged.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.boundary

internal class TerminalGutterBoxContent(
  val editorDataCell: StateCell<EditorData?>,
  val gutterWidth: StateCell<Dp>,
  val focusState: MutableState<FocusState?>
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    // Same cast assumption as the other box contents: the scope must also be a ElnoviaContext.
    val context = boxScope as ElnoviaContext
    // A new TerminalGutterBoundaryContent is built on every invocation from the same three fields.
    context.boundary(
      TerminalGutterBoundaryContent(editorDataCell, gutterWidth, focusState)
    )
  }
}
