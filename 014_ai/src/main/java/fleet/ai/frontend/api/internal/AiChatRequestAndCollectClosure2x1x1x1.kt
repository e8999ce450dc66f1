/*
 * Folds each streamed AI message event into the visible chat message through
 * updateMessageWithNewChunk.
 */
package fleet.ai.frontend.api.internal

import kotlinx.coroutines.flow.FlowCollector

internal class AiChatRequestAndCollectClosure2x1x1x1(
  private val visibleMessage: ChatMessageEntity,
) : FlowCollector<AiStreamEvent.AiMessage> {

  override suspend fun emit(value: AiStreamEvent.AiMessage) {
    updateMessageWithNewChunk(value.message, visibleMessage)
  }
}
