/*
 * Returns the first component of the editor layout's userActionTimestamp, or 0 when there is no
 * layout or timestamp; the context is ignored.
 */
package fleet.frontend.ui.editor

import fleet.common.document.EditorEntity
import fleet.frontend.editor.getLayout
import elnovia.ElnoviaContext

internal class EditorEntityViewEditorDataUserActionTimestampCellClosure(val dbEditor: EditorEntity) : (ElnoviaContext) -> Long {
  override fun invoke(context: ElnoviaContext): Long {
    val layout = dbEditor.getLayout()
    return layout?.userActionTimestamp?.first ?: 0L
  }
}
