/*
 * Registers an opened document for a tagged file address inside one database change: when the
 * address is free, it builds the user entity with the factory and stores it beside a new retainer
 * for the document. A repeated call for that address changes nothing and never calls the factory.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.lookupOne
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class SharedOpenedFileEntityOpenTextDocumentsClosure2x2(
  private val taggedFileAddress: TaggedFileAddress,
  private val factory: ChangeScope.(document: DocumentEntity) -> Entity,
) : suspend (CoroutineScope, DocumentEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, document: DocumentEntity) {
    change {
      // Only one opened document per tagged address.
      if (lookupOne(OpenedTaggedDocument::taggedFileAddress, taggedFileAddress) == null) {
        // Created first so the new OpenedTaggedDocument can link the entity it returns.
        val entity = factory(document)
        new(OpenedTaggedDocument::class) {
          this.taggedFileAddress = this@SharedOpenedFileEntityOpenTextDocumentsClosure2x2.taggedFileAddress
          this.documentRetainer = DocumentRetainer(document)
          this.userEntity = entity
        }
      }
    }
  }
}
