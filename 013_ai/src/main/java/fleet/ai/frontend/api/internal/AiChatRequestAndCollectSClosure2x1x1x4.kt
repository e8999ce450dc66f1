/*
 * Adds a function's result to the chat as a function message, then sets the visible reply's status
 * to generating an answer, in one shared change.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatFunctionMessage
import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.common.ChatMessageMeta
import fleet.kernel.shared
import fleet.util.UID

internal class AiChatRequestAndCollectSClosure2x1x1x4(
  private val event: AiStreamEvent,
  private val chat: AiChatEntity,
  private val functionMessageUID: UID,
  private val visibleMessage: ChatMessageEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared {
      // The event must be an AiFunctionResponse or the cast throws; a null result is stored as an
      // empty string.
      ChatMessageEntity(LLMChatFunctionMessage((event as AiStreamEvent.AiFunctionEvent.AiFunctionResponse<*>).function.name,
                                               event.result.orEmpty()),
                        null,
                        chat,
                        functionMessageUID,
                        modified = true)
      visibleMessage.meta = ChatMessageMeta.InProgress("Generating answer…")
    }
  }
}
