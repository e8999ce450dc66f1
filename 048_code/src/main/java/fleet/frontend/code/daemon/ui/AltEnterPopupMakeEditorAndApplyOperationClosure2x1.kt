/*
 * Deletes the given editor entity inside a change if it still exists. A shared editor is deleted
 * within a shared block, and any other editor is deleted directly.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.frontend.editor.isShared
import fleet.kernel.shared

internal class AltEnterPopupMakeEditorAndApplyOperationClosure2x1(private val editor: EditorEntity) : Function1<ChangeScope, Unit> {
  override fun invoke(changeAsync: ChangeScope) {
    // Because of this existence check, a repeated call on an editor that is already gone does
    // nothing.
    if (editor.exists()) {
      if (editor.isShared) {
        changeAsync.shared {
          delete(editor)
        }
      }
      else {
        changeAsync.delete(editor)
      }
    }
  }
}
