/*
 * Holds the three attribute ids found at registration and builds each entity as a
 * ProgressOutputEntityGeneratedImpl that reads through this schema.
 */
package fleet.common.run.api.output

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ProgressOutputEntityGeneratedSchema(val uidAttr: Long, val entityWithOutputAttr: Long, val ratioAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return ProgressOutputEntityGeneratedImpl(eid, initialized, this)
  }
}
