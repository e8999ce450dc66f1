/*
 * Keeps the three attribute ids for tooltip entities and creates
 * TerminalTooltipTextSharedEntityGeneratedImpl objects bound to this schema.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class TerminalTooltipTextSharedEntityGeneratedSchema(
  val uidAttr: Long, 
  val parentAttr: Long, 
  val tooltipTextAttr: Long
) : EntityFactory{
  override fun create(eid: Int, initialized: Boolean): Entity =
    TerminalTooltipTextSharedEntityGeneratedImpl(eid, initialized, this)
}
