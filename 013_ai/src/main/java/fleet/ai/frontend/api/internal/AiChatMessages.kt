package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatMessage
import com.jetbrains.rhizomedb.entities
import fleet.util.UID

/**
 * The components shown in the chat, oldest first; snippet attachments belong to the input, not to
 * the message list, and are left out.
 */
fun AiChatEntity.messages(): List<ChatComponentEntity> {
  return ChatComponentEntity.parentChatAttr.entities(this)
    .filter { it !is ChatSnippetAttachmentEntity }
    .sortedBy { it.time }
}

fun AiChatEntity.lastMessageWithMeta(): ChatMetaComponentEntity? {
  return messages().lastOrNull { it is ChatMetaComponentEntity } as? ChatMetaComponentEntity
}

fun AiChatEntity.messageByUid(messageUID: UID?): ChatMessageEntity? {
  messageUID ?: return null
  return messages().filterIsInstance<ChatMessageEntity>()
    .lastOrNull { it.messageUID == messageUID }
}

/**
 * The history starts at the last message flagged as a context reset, so the messages before it are
 * not sent again.
 */
fun AiChatEntity.history(): List<LLMChatMessage> {
  val payloads = messages().filterIsInstance<ChatPayloadComponentEntity>()
  val reset = payloads.indexOfLast { (it as? ChatMessageEntity)?.isContextReset == true }
  return payloads.drop(maxOf(reset, 0)).map { it.message }
}

fun AiChatEntity.attachedSnippets(): List<ChatSnippetAttachmentEntity> {
  return ChatComponentEntity.parentChatAttr.entities(this)
    .filterIsInstance<ChatSnippetAttachmentEntity>()
    .sortedBy { it.time }
}
