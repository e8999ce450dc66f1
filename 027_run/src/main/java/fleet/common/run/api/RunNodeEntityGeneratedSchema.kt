/*
 * Holds the RunNodeEntity attribute ids and, acting as its factory, passes itself to every
 * RunNodeEntityGeneratedImpl it creates.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RunNodeEntityGeneratedSchema(
  val uidAttr: Long,
  val orderAttr: Long,
  val statusAttr: Long,
  val titleAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = RunNodeEntityGeneratedImpl(
    eid,
    initialized,
    this,
  )
}
