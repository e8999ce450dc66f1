/*
 * Declares a database entity type whose one required transient attribute holds a suspending
 * handler for a chosen goto action; the entity reads it through a delegated property.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import elnovia.model.ActionContext

data class GoToContextActionEntity(
  override val eid: Int,
) : Entity {
  val contextActionProvider by ContextActionProviderAttr

  companion object : EntityType<GoToContextActionEntity>(
      GoToContextActionEntity::class,
      ::GoToContextActionEntity
    ) {
    /**
     * Transient handler invoked with the action context and the chosen goto action.
     */
    val ContextActionProviderAttr = requiredTransient<
      suspend (ActionContext, GotoActionItem.Action) -> Unit
      >("contextActionProvider")

    /**
     * JvmName renames this getter so it does not clash with the getter generated for
     * ContextActionProviderAttr.
     */
    @get:JvmName("contextActionProviderAttrOf")
    val contextActionProviderAttr get() = ContextActionProviderAttr
  }
}
