/*
 * Entity type that declares no attributes of its own and takes them all from the BaseDocEntity
 * mixin.
 */
package fleet.frontend.code.documentation

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

data class DocumentationPopupEntity(override val eid: EID) : BaseDocEntity {
  companion object : EntityType<DocumentationPopupEntity>(
    DocumentationPopupEntity::class,
    ::DocumentationPopupEntity,
    BaseDocEntity
  )
}
