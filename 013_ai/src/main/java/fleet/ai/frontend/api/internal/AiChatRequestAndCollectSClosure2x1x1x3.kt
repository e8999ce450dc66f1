/*
 * Builds the chat message that records an assistant function call and marks the visible reply as
 * fetching context, all within one shared change.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.common.ChatMessageMeta
import fleet.kernel.shared
import fleet.util.UID

internal class AiChatRequestAndCollectSClosure2x1x1x3(
  private val visibleMessage: ChatMessageEntity,
  private val event: AiStreamEvent,
  private val chat: AiChatEntity,
  private val functionMessageUID: UID,
) : (ChangeScope) -> ChatMessageEntity {
  override fun invoke(changeScope: ChangeScope): ChatMessageEntity {
    // The new entity is the last expression of the shared block, so it becomes the return value.
    return changeScope.shared {
      visibleMessage.meta = ChatMessageMeta.InProgress("Fetching context…")
      // The event must be an AiFunctionCall or the cast throws; the call's name and raw arguments
      // are stored under functionMessageUID and flagged as modified.
      ChatMessageEntity(LLMChatAssistantMessage(null,
                                                LLMChatAssistantMessage.FunctionCallResponse((event as AiStreamEvent.AiFunctionEvent.AiFunctionCall<*>).function.name,
                                                                                             event.rawArguments)),
                        null,
                        chat,
                        functionMessageUID,
                        modified = true)
    }
  }
}
