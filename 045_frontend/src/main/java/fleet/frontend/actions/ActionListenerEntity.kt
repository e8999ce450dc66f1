/*
 * Database entity holding a callback that receives an action and its context, stored as a required
 * transient attribute.
 */
package fleet.frontend.actions

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import elnovia.model.Action
import elnovia.model.ActionContext

data class ActionListenerEntity(override val eid: EID) : Entity {
  val listener: (Action, ActionContext) -> Unit by listenerAttr

  companion object : EntityType<ActionListenerEntity>(ActionListenerEntity::class, ::ActionListenerEntity) {
    val listenerAttr = requiredTransient<(Action, ActionContext) -> Unit>("listener")
  }
}
