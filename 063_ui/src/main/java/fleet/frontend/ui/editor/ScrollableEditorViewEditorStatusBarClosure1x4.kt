/*
 * Shows the status bar buttons in the row when the flag given at construction is set, wrapped in
 * an Elnovia boundary and a mouseBlocker.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.ui.components.mouseBlocker
import elnovia.ui.core.boundary

internal class ScrollableEditorViewEditorStatusBarClosure1x4(
  private val isStatusBarEnabled: Boolean,
  private val statusBarData: State<EditorStatusBarData>,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(statusBar: RowScope) {
    // The row scope is cast to ElnoviaContext below, so it must be one.
    if (isStatusBarEnabled) {
      (statusBar as ElnoviaContext).boundary {
        mouseBlocker {
          StatusBarButtons(statusBarData)
        }
      }
    }
  }
}
