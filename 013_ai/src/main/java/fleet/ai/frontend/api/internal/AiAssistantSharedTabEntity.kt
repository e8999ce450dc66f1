/*
 * Declares a durable entity holding one required chat reference; the assistant tab entity points
 * at it as its shared tab.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.kernel.DurableEntityType

data class AiAssistantSharedTabEntity(override val eid: Int) : Entity {
  val chat: AiChatEntity by chatAttr

  companion object : DurableEntityType<AiAssistantSharedTabEntity>(AiAssistantSharedTabEntity::class, ::AiAssistantSharedTabEntity) {
    /**
     * CASCADE_DELETE_BY makes removing the referenced chat also remove this entity.
     */
    val chatAttr: Required<AiChatEntity> = requiredRef("chat", RefFlags.CASCADE_DELETE_BY)
  }
}
