/*
 * Confirms a rename from inside a database change: when the session still exists, it first makes
 * the input fold's editor read-only and then calls confirmRename on the session.
 */
package fleet.frontend.code.rename.ui

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.frontend.code.rename.RenameInputFoldEntity
import fleet.frontend.code.rename.RenameInputTextEntity
import fleet.frontend.code.rename.RenameNewSessionEntity
import fleet.frontend.code.rename.confirmRename

internal class RenameConfirmOnChange(
  private val sessionEntity: RenameNewSessionEntity,
  private val foldEntity: RenameInputFoldEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    if (sessionEntity.exists()) {
      val textInput = foldEntity.input.value
      // The value is rewritten only while the editor is still writable, so a second confirm leaves
      // the stored input as it is.
      if (textInput.editor.writable) {
        with(changeScope) {
          foldEntity.input[RenameInputTextEntity.valueAttr] = textInput.copy(editor = textInput.editor.copy(writable = false))
        }
      }
      changeScope.confirmRename(sessionEntity)
    }
  }
}
