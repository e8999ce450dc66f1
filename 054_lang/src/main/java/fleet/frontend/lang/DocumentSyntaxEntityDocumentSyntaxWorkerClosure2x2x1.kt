/*
 * Resets a document's syntax state inside a change: it logs the file address and provider, deletes
 * the document's syntax entities, then asks the provider to build a new one.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookup
import fleet.api.workspace.document.LanguageId
import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity

// Drops every syntax entity of the document, then lets the provider create a fresh one for the language
internal class DocumentSyntaxEntityDocumentSyntaxWorkerClosure2x2x1(
  private val document: DocumentEntity,
  private val languageId: LanguageId?,
  private val syntaxProvider: DocumentSyntaxProvider?,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    val docEntity = document
    val provider = syntaxProvider
    DocumentSyntaxProvider.logger.debug {
      "deleting syntax entity for ${docEntity.getDocumentFileEntity()?.fileAddress} to recreate it with $provider"
    }
    // Matches every entity whose document attribute is this document.
    lookup(DocumentSyntaxEntity::document, document).forEach { existingEntity ->
      change.delete(existingEntity)
    }
    // A null provider or a null language ends here, leaving the document with no syntax entity.
    syntaxProvider?.provideSyntaxEntity(change, document, languageId ?: return)
  }
}
