/*
 * Entity holding a required transient function that returns action owner names when called.
 * ActionOwnerValidator invokes it for providers from allowed plugins to build its accepted set.
 */
package fleet.frontend.actions

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class ActionOwnersProviderEntity(override val eid: EID) : Entity {
  val ownersProvider: () -> List<String> by ownersProviderAttr

  companion object : EntityType<ActionOwnersProviderEntity>(ActionOwnersProviderEntity::class, ::ActionOwnersProviderEntity) {
    val ownersProviderAttr = requiredTransient<() -> List<String>>("ownersProvider")
  }
}
