/*
 * Defines an expression markup entity, identified only by its EID and implementing
 * DocumentMarkupEntity.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.document.DocumentMarkupEntity

data class ExpressionMarkupEntity(override val eid: EID) : DocumentMarkupEntity {
  /**
   * The companion is the entity type, building instances from an EID via the constructor.
   */
  companion object : EntityType<ExpressionMarkupEntity>(ExpressionMarkupEntity::class, ::ExpressionMarkupEntity, DocumentMarkupEntity)
}
