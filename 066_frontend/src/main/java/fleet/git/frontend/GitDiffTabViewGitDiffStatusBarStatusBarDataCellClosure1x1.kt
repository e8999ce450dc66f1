/*
 * Builds plain editor status-bar data from the file address of the focused delta; the context
 * argument is not used.
 */
package fleet.git.frontend

import fleet.diff.frontend.DeltasViewFocusState
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.editor.plainEditorGlobalStatusBarData
import elnovia.ElnoviaContext

internal class GitDiffTabViewGitDiffStatusBarStatusBarDataCellClosure1x1(
  private val state: DeltasViewFocusState,
) : (ElnoviaContext) -> EditorStatusBarData {
  override fun invoke(context: ElnoviaContext): EditorStatusBarData {
    // The state must be a DeltasViewFocusState.Delta, otherwise this unchecked cast throws
    // ClassCastException.
    val address = (state as DeltasViewFocusState.Delta).address
    return plainEditorGlobalStatusBarData(address)
  }
}
