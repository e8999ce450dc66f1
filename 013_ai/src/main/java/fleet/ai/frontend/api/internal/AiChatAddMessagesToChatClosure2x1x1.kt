/*
 * Creates a chat message entity in the given shared change scope from plain-text chunks, with the
 * context-reset flag set and no meta or finished argument passed.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatMessage

import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AiChatAddMessagesToChatClosure2x1x1(
  private val message: LLMChatMessage,
  private val chunkedContent: List<ChatMessageChunk.Text.Plain>,
  private val chat: AiChatEntity,
  private val uid: UID,
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    scope.ChatMessageEntity(
      message,
      chunkedContent,
      chat,
      uid,
      isContextReset = true,
    )
  }
}
