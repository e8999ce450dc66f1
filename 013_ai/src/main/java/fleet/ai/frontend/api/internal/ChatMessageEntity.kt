package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.chat.v5.LLMChatUserMessage

import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Version

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.DurableEntityType
import fleet.util.UID

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Version("3")
class ChatMessageEntity(eid: Int) : ChatPayloadComponentEntity(eid), ChatMetaComponentEntity, ChatChunkedEntity {
  companion object : DurableEntityType<ChatMessageEntity>(ChatMessageEntity::class, 3, ::ChatMessageEntity, ChatPayloadComponentEntity, ChatMetaComponentEntity, ChatComponentEntity) {
    /**
     * Indexed as unique, so no two message entities may share a messageUID.
     */
    val messageUIDAttr: Required<UID> = requiredValue("messageUID", UID.serializer(), Indexing.UNIQUE)
    /**
     * Optional, so chunkedContent is null when never set; null differs from an empty list.
     */
    val chunkedContentAttr: Optional<List<ChatMessageChunk>> = optionalValue("chunkedContent", ListSerializer(ChatMessageChunk.serializer()))
    /**
     * Set on a message that starts the history anew: the messages before it are no longer sent
     * with a request. Unset reads as false.
     */
    val contextResetAttr: Optional<Boolean> = optionalValue("contextReset", Boolean.serializer())
    /**
     * Set on a message the frontend wrote in place of the model (a function call or its result),
     * not one the model or the user sent as it stands. Unset reads as false.
     */
    val modifiedAttr: Optional<Boolean> = optionalValue("modified", Boolean.serializer())
  }

  var messageUID: UID by messageUIDAttr
  override var chunkedContent: List<ChatMessageChunk>? by chunkedContentAttr
  override var meta: ChatMessageMeta? by ChatMetaComponentEntity.metaAttr
  val isContextReset: Boolean get() = this[contextResetAttr] ?: false
  val modified: Boolean get() = this[modifiedAttr] ?: false

  /**
   * Only assistant messages can be regenerated; any other message type returns false.
   */
  override fun canRegenerate(): Boolean {
    return message is LLMChatAssistantMessage
  }

  /** Decided by the payload type: true only for a message the user wrote. */
  override fun isUserMsg(): Boolean = message is LLMChatUserMessage

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other?.javaClass != javaClass) return false
    if (eid != (other as ChatMessageEntity).eid) return false
    return true
  }
  override fun hashCode(): Int = eid.hashCode()
}
