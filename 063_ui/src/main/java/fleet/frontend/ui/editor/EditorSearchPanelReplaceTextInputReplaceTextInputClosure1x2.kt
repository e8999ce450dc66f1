/*
 * Stores new replace-input data on the session within a change scope. It calls
 * updateLastReplacement only when the text content differs from before.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.editor.updateLastReplacement
import elnovia.model.components.TextInputData

class EditorSearchPanelReplaceTextInputReplaceTextInputClosure1x2(val session: TextSearchSessionEntity) : (ChangeScope, TextInputData) -> Unit {
  override fun invoke(dbCell: ChangeScope, newValue: TextInputData) {
    // If the session has been deleted, the write does nothing.
    if (session.exists()) {
      // This is read before the assignment, which overwrites it. Edits that move only the carets
      // leave the content equal, so the update is skipped.
      val oldReplacement = session.replaceInputData.content
      session.replaceInputData = newValue
      // Only remember the replacement when its text actually changed
      if (oldReplacement != session.replaceInputData.content) {
        dbCell.updateLastReplacement(session.replaceInputData.content)
      }
    }
  }
}
