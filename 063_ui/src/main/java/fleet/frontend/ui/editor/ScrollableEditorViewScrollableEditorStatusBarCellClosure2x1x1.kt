/*
 * Derives status-bar data in which the status bar counts as enabled only while the editor view is
 * focused as well. With no data state it yields null.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import elnovia.Cell
import elnovia.ElnoviaContext

internal class ScrollableEditorViewScrollableEditorStatusBarCellClosure2x1x1(
  private val statusBarData: State<EditorStatusBarData>?,
  private val isEditorViewFocused: Cell<Boolean>,
) : Function1<ElnoviaContext, EditorStatusBarData?> {
  override fun invoke(rememberCell: ElnoviaContext): EditorStatusBarData? {
    return statusBarData?.let {
      val data = it.value
      // copy leaves every other field of the data as it is.
      data.copy(
        isStatusBarEnabled = data.isStatusBarEnabled && rememberCell.read(isEditorViewFocused)
      )
    }
  }
}
