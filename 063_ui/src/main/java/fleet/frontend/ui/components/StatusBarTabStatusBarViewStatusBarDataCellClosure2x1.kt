/*
 * Captures an editor and returns the result of editorGlobalStatusBarData for it. The context
 * argument plays no part in the result.
 */
package fleet.frontend.ui.components

import fleet.common.document.EditorEntity
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.editor.editorGlobalStatusBarData
import elnovia.ElnoviaContext

internal class StatusBarTabStatusBarViewStatusBarDataCellClosure2x1(private val editor: EditorEntity) : (ElnoviaContext) -> EditorStatusBarData {
  override fun invoke(rememberCellScope: ElnoviaContext): EditorStatusBarData {
    // The data is computed again on each call, because nothing is cached in this object.
    return editorGlobalStatusBarData(editor)
  }
}
