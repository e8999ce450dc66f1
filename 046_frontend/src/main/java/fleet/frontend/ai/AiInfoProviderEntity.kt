/*
 * Defines an entity with one required transient attribute, a login-check callback that is read and
 * written through the isLoggedIn delegate.
 */
package fleet.frontend.ai

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

internal class AiInfoProviderEntity(override val eid: Int) : Entity {
  var isLoggedIn: () -> Boolean by LoggedInAttr

  companion object : EntityType<AiInfoProviderEntity>(AiInfoProviderEntity::class, ::AiInfoProviderEntity) {
    val LoggedInAttr = requiredTransient<() -> Boolean>("isLoggedIn")
  }
}
