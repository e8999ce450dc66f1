/*
 * EntityFactory for TerminalOutputEntity holding its three attribute ids; create passes the entity
 * id, the initialized flag and this schema to TerminalOutputEntityGeneratedImpl.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class TerminalOutputEntityGeneratedSchema(
  public val commandsFlowAttr: Long,
  public val entityWithOutputAttr: Long,
  public val screenFlowAttr: Long,
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity =
      TerminalOutputEntityGeneratedImpl(eid, initialized, this)
}
