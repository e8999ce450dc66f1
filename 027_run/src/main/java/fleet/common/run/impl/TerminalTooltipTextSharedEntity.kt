package fleet.common.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

/**
 * Holds tooltip text for another entity; several of these may share one parent, since parentAttr
 * is not unique.
 */
data class TerminalTooltipTextSharedEntity(override val eid: EID) : com.jetbrains.rhizomedb.Entity {
  companion object : DurableEntityType<TerminalTooltipTextSharedEntity>(TerminalTooltipTextSharedEntity::class, ::TerminalTooltipTextSharedEntity) {
    /**
     * CASCADE_DELETE_BY drops the tooltip together with its parent, so none outlives the entity it
     * describes.
     */
    val parentAttr = requiredRef<Entity>("parent", RefFlags.CASCADE_DELETE_BY)
    val tooltipTextAttr = requiredValue("tooltipText", String.serializer())
  }

  val parent by parentAttr
  val tooltipText by tooltipTextAttr
}
