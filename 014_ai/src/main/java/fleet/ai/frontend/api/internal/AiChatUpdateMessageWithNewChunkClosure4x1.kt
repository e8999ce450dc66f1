/*
 * Writes a new state into a chat message entity inside a change and returns that same entity.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.SharedChangeScope

internal class AiChatUpdateMessageWithNewChunkClosure4x1(
  private val message: ChatMessageEntity,
  private val meta: (ChangeScope) -> ChatMessageMeta,
  private val changeScope: ChangeScope,
  private val aiMessage: AiChatMessage,
  private val chunkedContent: List<ChatMessageChunk>,
) : (SharedChangeScope) -> ChatMessageEntity {
  override fun invoke(p1: SharedChangeScope): ChatMessageEntity {
    // Meta is built from the captured changeScope, not from the SharedChangeScope passed in,
    // before the message and chunks are replaced.
    message.meta = meta(changeScope)
    message.message = aiMessage
    message.chunkedContent = chunkedContent
    return message
  }
}
