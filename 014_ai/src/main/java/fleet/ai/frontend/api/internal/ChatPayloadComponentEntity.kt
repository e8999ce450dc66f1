/*
 * Adds a required message payload to chat components. It is stored through AiChatMessageSerializer
 * and read or written via the message property.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.Mixin

/**
 * Component for entities that can have payload.
 */
abstract class ChatPayloadComponentEntity(eid: Int) : ChatComponentEntity(eid) {
  companion object : Mixin<ChatPayloadComponentEntity>(ChatPayloadComponentEntity::class, ChatComponentEntity) {
    val MessageAttr = requiredValue("message", AiChatMessageSerializer())
  }

  var message by MessageAttr
}
