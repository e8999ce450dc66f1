package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Attribute ids of the DocumentRetainerEntity properties, found at schema registration.
 */
class DocumentRetainerEntityGeneratedSchema(
  val uidAttr: Long,
  val documentAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    DocumentRetainerEntityGeneratedImpl(eid, initialized, this)
}
