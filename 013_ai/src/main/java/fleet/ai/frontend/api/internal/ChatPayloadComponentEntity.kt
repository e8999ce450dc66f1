/*
 * Base for chat components that carry an LLM chat message payload. The payload is a required
 * serialized attribute on top of ChatComponentEntity's attributes.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatMessage
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Mixin

abstract class ChatPayloadComponentEntity(eid: EID) : ChatComponentEntity(eid) {
  var message by messageAttr

  companion object : Mixin<ChatPayloadComponentEntity>(ChatPayloadComponentEntity::class, ChatComponentEntity) {
    val messageAttr: Required<LLMChatMessage> = requiredValue("message", LLMChatMessage.serializer())
  }
}
