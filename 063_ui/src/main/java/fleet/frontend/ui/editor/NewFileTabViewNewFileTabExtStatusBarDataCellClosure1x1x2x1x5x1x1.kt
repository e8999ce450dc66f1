package fleet.frontend.ui.editor

import fleet.frontend.editor.NewFileTabEntity
import elnovia.ElnoviaContext

/**
 * The status bar of a new-file tab shows the data of the tab's own editor.
 */
class NewFileTabViewNewFileTabExtStatusBarDataCellClosure1x1x2x1x5x1x1(private val tabEntity: NewFileTabEntity) : (ElnoviaContext) -> EditorStatusBarData {
  override fun invoke(rememberCellScope: ElnoviaContext): EditorStatusBarData = editorGlobalStatusBarData(tabEntity.editor)
}
