/*
 * Holds the seven resolved attribute ids and builds MarineOutputEntityGeneratedImpl instances that
 * all share this one schema object.
 */
package fleet.marine.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class MarineOutputEntityGeneratedSchema(
    public val commandsFlowAttr: Long,
    public val entityWithOutputAttr: Long,
    public val screenFlowAttr: Long,
    public val processAttr: Long,
    public val finishedExecutionUnitsAttr: Long,
    public val inputQueueAttr: Long,
    public val runningUIDAttr: Long,
) : EntityFactory {
  /**
   * Each entity receives this instance, which gives it the attribute ids.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity =
      MarineOutputEntityGeneratedImpl(eid, initialized, this)
}
