/*
 * Holds the two attribute ids the registrar resolved; create wraps each entity id in a
 * DebugEntityGeneratedImpl bound to this schema.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class DebugEntityGeneratedSchema(
  public val uidAttr: Long,
  public val childrenSyncStateAttr: Long
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity = DebugEntityGeneratedImpl(eid, initialized, this)
}
