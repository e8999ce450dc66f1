/*
 * Holds the attribute ids for DebugVariableUpdateEntity and serves as its EntityFactory; create
 * wraps an entity id in an accessor object that reads and writes through these ids.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class DebugVariableUpdateEntityGeneratedSchema(
  public val uidAttr: Long,
  public val actionAttr: Long,
  public val debugVariableIdAttr: Long,
  public val presentationAttr: Long,
  public val suspensionAttr: Long,
  public val updateNumberAttr: Long,
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity =
      DebugVariableUpdateEntityGeneratedImpl(eid, initialized, this)
}
