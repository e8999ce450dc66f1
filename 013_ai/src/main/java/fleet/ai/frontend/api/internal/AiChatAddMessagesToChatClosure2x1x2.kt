/*
 * Creates a chat message entity in the shared change scope from plain-text chunks, taking its meta
 * from the presentation and passing false as the finished argument.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatMessage

import fleet.ai.common.MessagePresentation
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AiChatAddMessagesToChatClosure2x1x2(
  private val message: LLMChatMessage,
  private val chunkedContent: List<ChatMessageChunk.Text.Plain>,
  private val chat: AiChatEntity,
  private val uid: UID,
  private val presentation: MessagePresentation,
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    // The presentation must be a MessagePresentation.Text.Plain, since any other subtype makes the
    // cast throw ClassCastException.
    scope.ChatMessageEntity(
      message,
      chunkedContent,
      chat,
      uid,
      (presentation as MessagePresentation.Text.Plain).meta,
      false,
    )
  }
}
