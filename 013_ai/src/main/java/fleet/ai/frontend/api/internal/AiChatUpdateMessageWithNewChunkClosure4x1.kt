/*
 * Appends a streamed text chunk to an existing chat message inside a shared change scope. It looks
 * the message up by its UID, recomputes its meta from the captured change scope, then rewrites the
 * payload with the chunk added. It returns null when the chat is gone.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.ai.common.ChatMessageMeta
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AiChatUpdateMessageWithNewChunkClosure4x1(
  private val chat: AiChatEntity,
  private val messageId: UID,
  private val meta: (ChangeScope) -> ChatMessageMeta?,
  private val thisChange: ChangeScope,
  private val chunk: String,
) : (SharedChangeScope) -> ChatMessageEntity? {
  override fun invoke(shared: SharedChangeScope): ChatMessageEntity? {
    if (chat.exists()) {
      // Throws if the chat exists but has no message with this id; a deleted chat gives null
      // instead.
      val response = ChatMessageEntity.messageUIDAttr.entity(messageId) as ChatMessageEntity?
                     ?: error("Can't find message with id $messageId")
      response.meta = meta(thisChange)
      with(shared) {
        // Content is concatenated, so "Hel" plus chunk "lo" becomes "Hello".
        response[ChatPayloadComponentEntity.messageAttr] = response.message.updateContent(response.message.content + chunk)
      }
      return response
    }
    return null
  }
}
