/*
 * A function object applied to a ChangeScope, which performs one database write.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.DocumentFileEntity
import fleet.common.document.maybeShared

// Clears the save error of the document file.
internal class EditorNotificationViewEditorIOProblemsNotificationClosure2x1x2x1x1(private val documentFile: DocumentFileEntity) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // maybeShared wraps the write, so the attribute is set through whatever form of change it
    // chooses.
    scope.maybeShared(documentFile) {
      set(documentFile, DocumentFileEntity.saveErrorAttr, null)
    }
  }
}
