/*
 * Holds the nine attribute ids found during schema registration and serves as the EntityFactory
 * that creates DebugVariableEntity instances for an entity id.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DebugVariableEntityGeneratedSchema(val uidAttr: Long, val childrenSyncStateAttr: Long, val indexAttr: Long, val actionAttr: Long, val debugVariableIdAttr: Long, val evaluationElapsedTimeAttr: Long, val frameAttr: Long, val parentAttr: Long, val presentationAttr: Long) : EntityFactory {
  /**
   * Each created entity receives this schema instance along with its eid and the initialized flag.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = fleet.common.debug.DebugVariableEntityGeneratedImpl(eid, initialized, this)
}
