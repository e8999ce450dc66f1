package fleet.ai.frontend.api.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that appends each received text chunk to the visible message of [AiChatEntity]
 */
internal class AiChatRequestAndCollectSClosure2x1x1x2(private val chat: AiChatEntity, private val visibleMessage: ChatMessageEntity) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    // Chunks are applied in arrival order, each addressed by the message UID rather than by the
    // entity itself.
    updateMessageWithNewChunk(value,
                              chat,
                              visibleMessage.messageUID)
  }
}
