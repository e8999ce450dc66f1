/*
 * Holds the attribute ids of DebugValueEntity, and as its EntityFactory builds
 * DebugValueEntityGeneratedImpl instances that read through this schema.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DebugValueEntityGeneratedSchema(
    val uidAttr: Long,
    val childrenSyncStateAttr: Long,
    val indexAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
      fleet.common.debug.DebugValueEntityGeneratedImpl(eid, initialized, this)
}
