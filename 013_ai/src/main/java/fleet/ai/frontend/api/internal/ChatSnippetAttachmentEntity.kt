package fleet.ai.frontend.api.internal

import fleet.ai.common.AiChatSnippetAttach
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

class ChatSnippetAttachmentEntity(eid: Int) : ChatComponentEntity(eid) {
  companion object : DurableEntityType<ChatSnippetAttachmentEntity>(ChatSnippetAttachmentEntity::class, ::ChatSnippetAttachmentEntity, ChatComponentEntity) {
    val AttachmentAttr: Required<AiChatSnippetAttach> = requiredValue("attachment", AiChatSnippetAttach.serializer())
    /**
     * A required reference, so every attachment must point at an existing snippet entity.
     */
    val SnippetAttr: Required<AiChatSnippetEntity> = requiredRef("snippet")
    val IconKeyAttr: Optional<String> = optionalValue("iconKey", String.serializer())
  }

  var attachment: AiChatSnippetAttach by AttachmentAttr
  var snippet: AiChatSnippetEntity by SnippetAttr
  var iconKey: String? by IconKeyAttr

  /**
   * Identity is eid alone; attachment, snippet and iconKey play no part in equality or hashing.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other?.javaClass != javaClass) return false
    if (eid != (other as ChatSnippetAttachmentEntity).eid) return false
    return true
  }
  override fun hashCode(): Int = eid.hashCode()
}
