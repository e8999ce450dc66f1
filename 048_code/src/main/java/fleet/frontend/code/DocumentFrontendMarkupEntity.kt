package fleet.frontend.code

import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.document.DocumentMarkupEntity

/** The markup a document gets from frontend-only checks (syntax errors found on this side), one per document. */
data class DocumentFrontendMarkupEntity(override val eid: Int) : DocumentMarkupEntity {
  companion object : EntityType<DocumentFrontendMarkupEntity>(DocumentFrontendMarkupEntity::class, ::DocumentFrontendMarkupEntity, DocumentMarkupEntity)
}
