/*
 * Holds the attribute ids found at registration and creates each entity as a
 * DebugWatchEntityGeneratedImpl bound to this schema, passing its eid and initialized flag.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DebugWatchEntityGeneratedSchema(
  val uidAttr: Long,
  val backendAttr: Long,
  val debuggerIdAttr: Long,
  val documentForSyncAttr: Long,
  val expressionAttr: Long,
  val expressionIdAttr: Long,
  val orderAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = DebugWatchEntityGeneratedImpl(eid, initialized, this)
}
