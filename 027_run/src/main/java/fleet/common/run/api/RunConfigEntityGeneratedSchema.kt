/*
 * Stores the attribute ids for RunConfigEntity and, acting as its factory, gives each created
 * instance this object for attribute lookups.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RunConfigEntityGeneratedSchema(
  val uidAttr: Long,
  val nameAttr: Long,
  val navigationKeyAttr: Long,
  val nodesAttr: Long,
  val typeAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = RunConfigEntityGeneratedImpl(
    eid,
    initialized,
    this,
  )
}
