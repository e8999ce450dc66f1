/*
 * Produces editor global status-bar data for one editor entity captured at construction, so every
 * call describes that same editor.
 */
package fleet.git.frontend

import fleet.common.document.EditorEntity
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.editor.editorGlobalStatusBarData
import elnovia.ElnoviaContext

internal class GitDiffTabViewGitDiffStatusBarStatusBarDataCellClosure1x2x1(
  private val editorEntity: EditorEntity,
) : (ElnoviaContext) -> EditorStatusBarData {
  override fun invoke(context: ElnoviaContext): EditorStatusBarData =
    editorGlobalStatusBarData(editorEntity)
}
