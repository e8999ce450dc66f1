/*
 * Shows the editor status bar for a new-file tab, fed by a cell that is built from the tab and
 * remembered by the renderer.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.frontend.editor.NewFileTabEntity
import elnovia.ElnoviaContext

internal class NewFileTabViewNewFileTabExtClosure1x1x2x1x5x1(
  private val tabEntity: NewFileTabEntity,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(renderer: ElnoviaContext) {
    with(renderer) {
      val statusBarDataCell = rememberCell(NewFileTabViewNewFileTabExtStatusBarDataCellClosure1x1x2x1x5x1x1(tabEntity))
      // The lambda receives the cell's current state. End-of-file and character-normalization
      // indicators are always switched on here, and actions go to a shared handler object.
      CellConsumer(statusBarDataCell) { statusBarDataState ->
        EditorStatusBar(
          statusBarDataState = statusBarDataState,
          showEndOfFile = true,
          showCharacterNormalizationNotIssued = true,
          actionHandler = NewFileTabViewNewFileTabExtClosure1x1x2x1x5x1x1x1,
        )
      }
    }
  }
}
