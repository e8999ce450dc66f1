/*
 * Durable chat entity for an agent message that stores message meta, an optional list of content
 * chunks and required agent data as attributes. Its equality is based only on eid.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.ListSerializer

class ChatAgentMessageEntity(eid: Int) : ChatComponentEntity(eid), ChatMetaComponentEntity, ChatChunkedEntity {
  override var meta: ChatMessageMeta? by ChatMetaComponentEntity.metaAttr
  override var chunkedContent: List<ChatMessageChunk>? by chunkedContentAttr
  var data: AiAgentData by agentDataAttr

  companion object : DurableEntityType<ChatAgentMessageEntity>(ChatAgentMessageEntity::class, ::ChatAgentMessageEntity, ChatComponentEntity, ChatMetaComponentEntity) {
    val agentDataAttr: Required<AiAgentData> = requiredValue("agentData", AiAgentData.serializer())
    /**
     * This attribute is optional, so chunkedContent can be null; ChatChunkedEntity treats null as
     * an empty list.
     */
    val chunkedContentAttr = optionalValue("chunkedContent", ListSerializer(ChatMessageChunk.serializer()))
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as ChatAgentMessageEntity

    // Two instances with the same eid compare equal even when their attribute values differ, which
    // matches hashCode below.
    if (eid != other.eid) return false

    return true
  }

  override fun hashCode(): Int {
    return eid.hashCode()
  }
}
