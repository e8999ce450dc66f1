/*
 * Holds the id of DebugSupportEntity's type attribute and builds a new entity instance over it on
 * each create call.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Generated from [fleet.common.run.api.DebugSupportEntity]
 */
class DebugSupportEntityGeneratedSchema(
  typeAttr: Long,
) : EntityFactory {
  val typeAttr: Long = typeAttr
  override fun create(eid: Int, initialized: Boolean): Entity = DebugSupportEntityGeneratedImpl(eid, initialized, this)
}
