package fleet.frontend.actions

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import elnovia.model.ActionId

/**
 * Entity listing action ids whose invocations may be reported to FUS.
 */
data class ReportedActionsEntity(override val eid: EID) : Entity {
  val actionsIds: List<ActionId> by actionsIdsAttr

  companion object : EntityType<ReportedActionsEntity>(ReportedActionsEntity::class, ::ReportedActionsEntity) {
    val actionsIdsAttr = requiredTransient<List<ActionId>>("actionsIds")
  }
}
