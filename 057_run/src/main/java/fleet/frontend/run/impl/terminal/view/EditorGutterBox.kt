/*
 * Draws the editor gutter inside a box once editor data exists, and passes the shared gutter width
 * cell on to GutterWidthUpdater.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp

import elnovia.StateCell
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.boundary

fun EditorGutterBox(
  editorDataCell: StateCell<EditorData>,
  gutterWidth: StateCell<Dp>,
  focusStateDelegate: MutableState<FocusState>
): @Composable BoxScope.() -> Unit = {
  boundary {
    when (val edData = editorDataCell.read()) {
      // With no editor data, nothing is drawn and gutterWidth keeps whatever value it last held.
      null -> Unit
      else -> {
        Box(content = GutterWidthUpdater(edData, focusStateDelegate, gutterWidth))
      }
    }
  }
}
