/*
 * Holds the six attribute ids in the order the registrar passes them, and as the entity factory
 * builds a DebugStackEntityGeneratedImpl reading through this schema.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DebugStackEntityGeneratedSchema(
  val uidAttr: Long,
  val childrenSyncStateAttr: Long,
  val indexAttr: Long,
  val debugStackIdAttr: Long,
  val presentationAttr: Long,
  val suspensionAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    DebugStackEntityGeneratedImpl(eid, initialized, this)
}
