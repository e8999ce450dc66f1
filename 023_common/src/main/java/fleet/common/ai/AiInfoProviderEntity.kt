package fleet.common.ai

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/**
 * Tells the processes of a workspace about the AI assistant: whether its user is logged in, as a check made when asked.
 */
data class AiInfoProviderEntity(override val eid: Int) : Entity {
  companion object : EntityType<AiInfoProviderEntity>(AiInfoProviderEntity::class, ::AiInfoProviderEntity) {
    val isLoggedInAttr = requiredTransient<() -> Boolean>("isLoggedIn")
  }

  var isLoggedIn: () -> Boolean by isLoggedInAttr
}
