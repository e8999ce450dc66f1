package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AiChatCreateNewVisibleMessageChatMessageEntityClosure1x1(
  private val parentChat: AiChatEntity,
  private val messageUid: UID,
) : (SharedChangeScope) -> ChatMessageEntity {
  /**
   * Placeholder assistant message with empty text and no chunks, unfinished and shown as in
   * progress until streaming fills it.
   */
  override fun invoke(scope: SharedChangeScope): ChatMessageEntity {
    return scope.ChatMessageEntity(
      LLMChatAssistantMessage(""),
      null,
      parentChat,
      messageUid,
      ChatMessageMeta.InProgress("Generating answer…"),
      finished = false,
    )
  }
}
