/*
 * Holds the eight attribute ids the registrar found. As the EntityFactory, it creates each
 * DebugStackFrameEntityGeneratedImpl with itself as the schema, so every entity reads and writes
 * through these ids.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class DebugStackFrameEntityGeneratedSchema public constructor(
  public val uidAttr: Long,
  public val childrenSyncStateAttr: Long,
  public val indexAttr: Long,
  public val canBeDroppedAttr: Long,
  public val debugStackFrameIdAttr: Long,
  public val positionAttr: Long,
  public val presentationAttr: Long,
  public val stackAttr: Long,
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity = DebugStackFrameEntityGeneratedImpl(eid, initialized, this)
}
