/*
 * Defines a durable chat entity for an agent message that stores its content as a list of chunks,
 * its agent data and optional metadata through the meta component. Equality and hashing use only
 * the entity id, so two handles to the same entity compare equal.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.ListSerializer

class ChatAgentMessageEntity(eid: Int) : ChatComponentEntity(eid), ChatMetaComponentEntity {
  companion object : DurableEntityType<ChatAgentMessageEntity>(::ChatAgentMessageEntity, ChatComponentEntity, ChatMetaComponentEntity) {
    val chunkedContentAttr: Required<List<ChatMessageChunk>> = requiredValue("chunkedContent", ListSerializer(ChatMessageChunk.serializer()))
    val agentDataAttr: Required<AiAgentData> = requiredValue("agentData", AiAgentData.serializer())
  }

  override var meta: ChatMessageMeta? by ChatMetaComponentEntity.metaAttr
  var chunkedContent: List<ChatMessageChunk> by chunkedContentAttr
  var data: AiAgentData by agentDataAttr

  /**
   * Regeneration is allowed only when the agent data differs from AiAgentData.Empty.
   */
  override fun canRegenerate(): Boolean = data != AiAgentData.Empty

  /** Appends [chunk] to the chunked content, assigning a new list so the attribute is written. */
  fun addChunk(chunk: ChatMessageChunk) {
    chunkedContent = chunkedContent + chunk
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Because classes are compared with javaClass, a subclass instance never equals this one, even
    // with the same eid.
    if (javaClass != other?.javaClass) return false

    other as ChatAgentMessageEntity

    return eid == other.eid
  }

  override fun hashCode(): Int {
    return eid.hashCode()
  }
}
