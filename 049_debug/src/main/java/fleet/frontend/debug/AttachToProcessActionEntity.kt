/*
 * An entity type whose one attribute is a factory that builds an attach-to-process goto item
 * action.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class AttachToProcessActionEntity(override val eid: Int) : Entity {
  companion object : EntityType<AttachToProcessActionEntity>(AttachToProcessActionEntity::class, ::AttachToProcessActionEntity) {
    /**
     * This is declared with requiredTransient under the key "factory".
     */
    val FactoryAttr = requiredTransient<() -> AttachToProcessGotoItem.Action>("factory")
  }

  val factory by FactoryAttr
}
