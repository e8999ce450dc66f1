/*
 * Declares the database entity that holds the authentication error a dialog displays.
 */
package fleet.ai.frontend.auth

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.ai.frontend.api.cloud.AiAuthenticationError

data class AiAuthErrorEntity(override val eid: Int) : Entity {
  val error: AiAuthenticationError by errorAttr

  companion object : EntityType<AiAuthErrorEntity>(AiAuthErrorEntity::class, ::AiAuthErrorEntity) {
    /**
     * A required attribute, so each entity must be created with an error already set.
     */
    val errorAttr: Required<AiAuthenticationError> = requiredTransient("error")
  }
}
