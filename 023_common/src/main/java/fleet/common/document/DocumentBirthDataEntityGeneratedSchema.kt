package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Attribute ids of [DocumentBirthDataEntity], in the order its registrar finds them; makes the entity's implementation.
 */
class DocumentBirthDataEntityGeneratedSchema(
  val uidAttr: Long,
  val birthNameAttr: Long,
  val contentAtOpenAttr: Long,
  val documentAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    DocumentBirthDataEntityGeneratedImpl(eid, initialized, this)
}
