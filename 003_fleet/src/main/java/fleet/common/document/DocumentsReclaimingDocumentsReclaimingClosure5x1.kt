package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

/**
 * Deletes the document, checking again inside the change: a retainer or an edit that came during
 * the pause keeps it.
 */
internal class DocumentsReclaimingDocumentsReclaimingClosure5x1(private val document: DocumentEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    if (document.exists() && okToReclaim(document)) {
      changeScope.delete(document)
    }
  }
}
