/*
 * Looks up a document entity by the uid in a code-insight document id, reading the current
 * database context.
 */
package fleet.workspace.lsp

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext

import fleet.api.workspace.CodeInsightDocumentId
import fleet.common.document.DocumentEntity
import fleet.kernel.byUidOrNull

internal class LspLanguageClientDocumentChangedDocumentEntityClosure(
  val documentId: CodeInsightDocumentId
) : (DbContext<DB>) -> DocumentEntity? {
  /**
   * An unknown uid gives null. An entity of another type fails the cast with ClassCastException.
   */
  override fun invoke(dbContext: DbContext<DB>): DocumentEntity? = byUidOrNull(documentId.id) as DocumentEntity?
}
