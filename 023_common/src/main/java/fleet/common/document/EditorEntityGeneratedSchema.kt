package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Attribute ids resolved by the registrar; the impl reads and writes through them.
 */
class EditorEntityGeneratedSchema(
  val uidAttr: Long,
  val documentAttr: Long,
  val focusedAttr: Long,
  val userAttr: Long,
  val visibleAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    EditorEntityGeneratedImpl(eid, initialized, this)
}
