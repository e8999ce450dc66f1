/*
 * Transaction callback that deletes the frontend markup entities attached to one document.
 */
package fleet.frontend.code

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookup

import fleet.common.document.DocumentEntity

class FrontendMarkupSubscribeForFrontendMarkupClosure3x4(private val document: DocumentEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Uses lookup rather than lookupOne, so every matching entity is deleted.
    lookup(DocumentFrontendMarkupEntity::document, document).forEach { change.delete(it) }
  }
}
