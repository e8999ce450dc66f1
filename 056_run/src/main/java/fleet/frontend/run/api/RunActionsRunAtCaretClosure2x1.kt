/*
 * Acts as a change-scope callback that shows an editor notification at the given offset when there
 * is nothing to run there.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.isScratch
import fleet.frontend.editor.components.showEditorNotification

internal class RunActionsRunAtCaretClosure2x1(private val editor: EditorEntity,
                                      private val offset: Long,
                                      private val document: DocumentEntity) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // A scratch document gets its own message, and any other document reports that no run
    // configurations exist.
    scope.showEditorNotification(editor, offset, null,
                           if (document.isScratch) "Cannot run temporary files"
                           else "No run configurations")
  }
}
