package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Attribute ids resolved by the registrar; the impl reads and writes through them.
 */
class SharedSimpleProgressProviderGeneratedSchema(
  val progressesAttr: Int,
  val uidAttr: Int
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    SharedSimpleProgressProviderGeneratedImpl(eid, initialized, this)
}
