/*
 * Declares a durable chat component that pairs an attachment value with a snippet entity and an
 * optional icon key. The properties delegate to the companion's attributes. The snippet is stored
 * as a reference to another entity, not as a serialized value. Equality and hashing rest only on
 * the entity id.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.AiChatSnippetAttach
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

class ChatSnippetAttachmentEntity(eid: Int) : ChatComponentEntity(eid) {
  companion object : DurableEntityType<ChatSnippetAttachmentEntity>(ChatSnippetAttachmentEntity::class, ::ChatSnippetAttachmentEntity, ChatComponentEntity) {
    val attachmentAttr: Required<AiChatSnippetAttach> = requiredValue("attachment", AiChatSnippetAttach.serializer())
    val snippetAttr: Required<AiChatSnippetEntity> = requiredRef("snippet")
    val iconKeyAttr: Optional<String> = optionalValue("iconKey", String.serializer())
  }

  var attachment: AiChatSnippetAttach by attachmentAttr
  var snippet: AiChatSnippetEntity by snippetAttr
  var iconKey: String? by iconKeyAttr

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // The class check comes first, so the cast on the next line cannot fail for an object of
    // another type.
    if (other?.javaClass != javaClass) return false
    if (eid != (other as ChatSnippetAttachmentEntity).eid) return false
    return true
  }
  override fun hashCode(): Int = eid.hashCode()
}
