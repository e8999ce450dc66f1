/*
 * Decides whether the terminal gutter is drawn. Nothing appears while editorDataCell holds null or
 * the editor data has no foldable regions; otherwise TerminalGutterContent is drawn in a Box
 * outset by gutterPadding.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.layout.outset
import fleet.frontend.ui.editor.gutterPadding
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.EditorData

internal class TerminalGutterBoundaryContent(
  val editorDataCell: StateCell<EditorData?>,
  val gutterWidth: StateCell<Dp>,
  val focusState: MutableState<FocusState?>
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {

    // A null cell value, as produced by NullEditorDataInitializer, skips the gutter entirely.
    context.read(editorDataCell)?.let { editorData ->

      // The gutter is shown only when there is something to fold
      if (editorData.foldableRegions.asIterable().any()) {

        // Outset by gutterPadding, the same padding that TerminalGutterContent subtracts twice
        // from the gutter's layout width when it stores gutterWidth.
        context.Box(
          modifier = Modifier.outset(gutterPadding),
          content = TerminalGutterContent(
            editorData,
            focusState,
            gutterWidth
          )
        )
      }
    }
  }
}
