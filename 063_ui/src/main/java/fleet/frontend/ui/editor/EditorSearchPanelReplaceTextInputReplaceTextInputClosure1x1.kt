/*
 * Supplies the replace input's data from the session. If the session no longer exists, it falls
 * back to a fresh multi-line input with at least one line.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.editor.TextSearchSessionEntity
import elnovia.ReadScope
import elnovia.model.components.TextInputData
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.createTextInputData

class EditorSearchPanelReplaceTextInputReplaceTextInputClosure1x1(val session: TextSearchSessionEntity) : (ReadScope) -> TextInputData {
  override fun invoke(dbCell: ReadScope): TextInputData {
    return session.takeIfExists()?.replaceInputData ?: createTextInputData(mode = TextInputMode.MultiLine(minLines = 1))
  }
}
