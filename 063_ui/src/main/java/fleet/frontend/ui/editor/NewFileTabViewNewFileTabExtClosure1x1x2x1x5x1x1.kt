package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import elnovia.ElnoviaContext

/**
 * Renders the editor status bar of a new-file tab; the tab's input keeps the focus, so the bar asks
 * for no editor focus.
 */
object NewFileTabViewNewFileTabExtClosure1x1x2x1x5x1x1 : @Composable (ElnoviaContext, State<EditorStatusBarData>) -> Unit {
  @Composable
  override fun invoke(cellConsumer: ElnoviaContext, statusBarDataState: State<EditorStatusBarData>) {
    cellConsumer.EditorStatusBar(statusBarDataState) {}
  }
}
