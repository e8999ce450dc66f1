/*
 * Holds the numeric ids of seven attributes and, as the entity factory, builds a
 * DebugSessionEntityGeneratedImpl for each entity id, handing it this schema.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DebugSessionEntityGeneratedSchema(
  val uidAttr: Long,
  val childrenSyncStateAttr: Long,
  val debugSessionIdAttr: Long,
  val debuggerIdAttr: Long,
  val isReplAttr: Long,
  val parametersAttr: Long,
  val parentAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    DebugSessionEntityGeneratedImpl(eid, initialized, this)
}
