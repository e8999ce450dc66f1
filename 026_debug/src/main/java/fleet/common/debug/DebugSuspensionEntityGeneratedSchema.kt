/*
 * Holds the six attribute ids resolved by the registrar and acts as the factory that creates every
 * entity instance sharing those ids.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class DebugSuspensionEntityGeneratedSchema(
  public val uidAttr: Long,
  public val childrenSyncStateAttr: Long,
  public val backendAttr: Long,
  public val breakpointIdAttr: Long,
  public val sessionAttr: Long,
  public val suspensionIdAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = DebugSuspensionEntityGeneratedImpl(eid, initialized, this)
}
