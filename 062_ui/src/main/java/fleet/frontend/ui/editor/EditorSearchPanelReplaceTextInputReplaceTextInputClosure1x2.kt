/*
 * Handles edits to the replace text field. It writes the new input into the session through the
 * given change scope, and updates the last replacement only when the text content changed.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.editor.updateLastReplacement

import elnovia.model.components.TextInputData

internal class EditorSearchPanelReplaceTextInputReplaceTextInputClosure1x2(
  private val session: TextSearchSessionEntity,
) : (ChangeScope, TextInputData) -> Unit {
  override fun invoke(dbCell: ChangeScope, newValue: TextInputData) {
    // Writes are skipped if the session entity no longer exists.
    if (session.exists()) {
      // The old content is read before the set, because afterwards the session shows the new
      // value.
      val oldReplacement = session.replaceInputData.content
      dbCell.set(session, TextSearchSessionEntity.ReplaceInputDataAttr, newValue)
      // only a changed replacement text is remembered as the last one
      if (oldReplacement != session.replaceInputData.content) {
        dbCell.updateLastReplacement(session.replaceInputData.content)
      }
    }
  }
}
