package fleet.frontend.editor

import andel.operation.invert
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.isScratch
import fleet.common.document.maybeShared

internal class EditorLayoutClosingPolicyClosure2x1(private val editorLayout: EditorLayoutEntity, private val document: DocumentEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // a scratch document is deleted together with its layout,
    // otherwise the changes made since the last save are reverted before the layout is removed
    if (editorLayout.exists()) {
      // A scratch document has no saved state to revert to, so the document itself is removed
      // rather than its edits undone.
      if (document.isScratch()) {
        change.delete(editorLayout)
        change.maybeShared(document) {
          delete(document)
        }
      }
      else {
        // Reverting is skipped when the document is already gone or has no file entity; the layout
        // is still deleted.
        if (document.exists()) {
          document.documentFileEntity?.let { documentFileEntity ->
            editorLayout.editor.edit(change) {
              // Applies the inverse of all unsaved operations composed into one, restoring the
              // last saved text.
              this.document.edit(invert(documentFileEntity.operationsSinceLastSave.composed))
            }
          }
        }
        // Deleted after the revert, because the edit goes through this layout's editor.
        change.delete(editorLayout)
      }
    }
  }
}
