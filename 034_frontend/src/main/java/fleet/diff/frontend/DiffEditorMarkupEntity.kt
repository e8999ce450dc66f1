/*
 * Creates, within a database change scope, a new markup entity linked to the given document that
 * holds a DiffSideEditorMarkup built with no arguments.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity

fun ChangeScope.emptyMarkup(
  document: DocumentEntity
): DiffSideEditorMarkupEntity {
  return new(DiffSideEditorMarkupEntity) {
    it[DocumentComponentEntity.documentAttr] = document
    it[DiffSideEditorMarkupEntity.MarkupAttr] = DiffSideEditorMarkup()
  }
}
