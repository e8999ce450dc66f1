package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

/**
 * Deletes the document, checking again inside the change: a retainer or an edit that came during
 * the pause keeps it. It is deleted as [deleteDocument] deletes one, so that the global undo still
 * finds it (its id, edit log and undo logs kept as a deleted document, which the next open of its
 * file takes up again); its undo logs go with it, as that open makes them anew.
 */
internal class DocumentsReclaimingDocumentsReclaimingClosure5x1(private val document: DocumentEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    if (document.exists() && okToReclaim(document)) {
      val undoLogs = document.undoLogEntities
      document.deleteDocument(changeScope)
      undoLogs.forEach { changeScope.delete(it) }
    }
  }
}
