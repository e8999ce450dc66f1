/*
 * Rebuilds a document's syntax entities from a DocumentSyntaxQueryResult inside a single change
 * transaction: it deletes every DocumentSyntaxEntity attached to the document, then asks the
 * resolved provider to create new ones. With a null provider or null language the old entities are
 * still removed and none replace them.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.entities
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.documentFileEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class DocumentSyntaxEntityDocumentSyntaxWorkerClosure2x2 :
  suspend (CoroutineScope, DocumentSyntaxQueryResult) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, result: DocumentSyntaxQueryResult) {
    // The location is skipped because the entity to update is taken from the code profile.
    val (syntaxProvider, languageId, _, documentProfile) = result
    val document = documentProfile.document
    // drop the existing syntax entities of the document and let the provider create new ones
    change {
      DocumentSyntaxProvider.logger.debug { "deleting syntax entity for ${document.documentFileEntity?.fileAddress} to recreate it with ${syntaxProvider}" }
      // Collected into a set before any delete, so deletion does not run while the attribute query
      // is still being iterated.
      entities(DocumentComponentEntity.documentAttr, document)
        .filterIsInstance<DocumentSyntaxEntity>()
        .toSet()
        .forEach { delete(it) }
      if (languageId != null) {
        // The returned list is not used; the provider writes its entities through this change
        // scope.
        syntaxProvider?.provideSyntaxEntity(this, document, languageId)
      }
    }
  }
}
