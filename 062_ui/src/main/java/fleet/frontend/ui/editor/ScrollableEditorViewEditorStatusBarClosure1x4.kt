package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.ui.components.mouseBlocker
import elnovia.ui.core.boundary

internal class ScrollableEditorViewEditorStatusBarClosure1x4(
  private val isStatusBarEnabled: Boolean,
  private val statusBarData: State<EditorStatusBarData>,
) : (RowScope) -> Unit {
  override fun invoke(statusBarScope: RowScope) {
    // When the status bar is disabled the row gets nothing; the cast requires the row scope to
    // also be a ElnoviaContext.
    if (isStatusBarEnabled) (statusBarScope as ElnoviaContext).boundary(closure(statusBarData) {
      // Mouse events over the buttons stop here.
      mouseBlocker(
        closure(statusBarData) {
          StatusBarButtons(statusBarData)
        }
      )
    })
  }
}
