/*
 * Starts an inline rename automatically while the user types, if the document's
 * auto-rename-on-typing setting is on. It reads three things: the editor's focus place, the last
 * recorded editor command, and whether the inserted text passes the document's identifier checker.
 * A rename begins only if focus is not already inside a rename input fold.
 */
package fleet.frontend.code.rename

import andel.editor.EditorCommandType
import andel.editor.EditorFocusPlace

import com.jetbrains.rhizomedb.entities

import fleet.common.document.EditorEntity
import fleet.frontend.actions.HackyRenamerEntity
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.EditorCommandListenerEntity
import fleet.frontend.editor.layout
import fleet.frontend.editor.LastActionTypeMemorizerEntity
import fleet.frontend.editor.components.EntityBasedInputFold
import fleet.frontend.lang.idChecker.getIdChecker
import fleet.util.singleOrNullOrThrow

interface HackyRenamerEntityImpl : HackyRenamerEntity {
  suspend override fun scheduleRenameIfNeeded(editorEntity: EditorEntity, insertedValue: String) {
    val autoRename = editorEntity.document.querySettingsKey(RenameSettingKeys.autoRenameOnTyping)
    if (!autoRename) return
    val idChecker = editorEntity.document.getIdChecker()
    // Only start a rename when the focus is not already inside a rename input fold
    editorEntity.layout?.editorFocusPlace.let { it as? EditorFocusPlace.Fold }?.fold.let { it as? EntityBasedInputFold }?.entity.let { it as? RenameInputFoldEntity } ?: run {

      // Only the LastActionTypeMemorizerEntity attached to this editor is used; if none is
      // attached, the !! throws a NullPointerException.
      val currentAction =
        entities(EditorCommandListenerEntity.editorAttr, editorEntity)
          .filterIsInstance<LastActionTypeMemorizerEntity>()
          .singleOrNullOrThrow()!!
          .lastAction
      // For example, if the caret was just moved (NAVIGATION) and the user then types "x", a
      // rename starts when the checker accepts "x". An empty inserted string also qualifies.
      if (currentAction == EditorCommandType.NAVIGATION && (idChecker.isId(insertedValue) || insertedValue.isEmpty())) {
        editorEntity.startRenameIfAvailable(triggerOverload = false, fromDirect = true)
      }
    }
  }
}
