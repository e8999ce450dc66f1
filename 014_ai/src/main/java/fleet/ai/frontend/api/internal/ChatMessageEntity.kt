/*
 * Defines the durable chat message entity, which combines the payload, meta and chunked-content
 * mixins with a message UID. Its properties delegate to attributes declared in the companion or in
 * the mixins, and equality rests on the entity id alone.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.Indexing
import fleet.ai.common.ChatMessageMeta
import fleet.kernel.DurableEntityType
import fleet.util.UID
import kotlinx.serialization.builtins.ListSerializer

/**
 * Entity for chat messages.
 */
class ChatMessageEntity(eid: Int) : ChatPayloadComponentEntity(eid),
                                    ChatMetaComponentEntity,
                                    ChatChunkedEntity {
  companion object : DurableEntityType<ChatMessageEntity>(
    ChatMessageEntity::class,
    3,
    ::ChatMessageEntity,
    ChatPayloadComponentEntity,
    ChatMetaComponentEntity,
    ChatComponentEntity,
  ) {
    /**
     * UNIQUE indexing keeps each message UID on at most one entity.
     */
    val MessageUIDAttr = requiredValue("messageUID", UID.serializer(), Indexing.UNIQUE)

    val ChunkedContentAttr = optionalValue("chunkedContent", ListSerializer(ChatMessageChunk.serializer()))
  }

  var messageUID by MessageUIDAttr
  override var chunkedContent: List<ChatMessageChunk>? by ChunkedContentAttr
  override var meta: ChatMessageMeta? by ChatMetaComponentEntity.MetaAttr

  /**
   * Two instances are equal only when they share the same class and eid, so separate wrappers of
   * one entity compare equal. hashCode uses eid alone to stay consistent with this.
   */
  override fun equals(other: Any?): Boolean =
    this === other || (javaClass == other?.javaClass && eid == (other as ChatMessageEntity).eid)

  override fun hashCode(): Int = eid.hashCode()

  /**
   * Checks the payload's runtime type, so only messages whose payload is an AiChatUserMessage
   * report true.
   */
  override fun isUserMsg(): Boolean =
    message is AiChatUserMessage
}
