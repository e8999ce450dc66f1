package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Attribute ids resolved by the registrar; the impl reads and writes through them.
 */
class SimpleProgressProviderGeneratedSchema(
  val progressesAttr: Int
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    SimpleProgressProviderGeneratedImpl(eid, initialized, this)
}
