/*
 * Applies each LLM stream event to the chat in the order the flow emits it. Message chunks update
 * the visible message by its UID. Function calls, and function responses with a non-null result,
 * are each recorded in a change under a fresh random UID. Exceeding the function-call limit starts
 * a second request.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient

import fleet.ai.common.Prompt
import fleet.kernel.change
import fleet.util.UID

import kotlinx.coroutines.flow.FlowCollector

internal class RequestAndCollectCollector(private val client: SuspendableAPIGatewayClient, private val prompt: Prompt, private val chat: AiChatEntity, private val source: AiChatSource, private val visibleMessage: ChatMessageEntity): FlowCollector<AiStreamEvent> {
  override suspend fun emit(value: AiStreamEvent) {
    when (value) {
      is AiStreamEvent.AiMessage -> {
        updateMessageWithNewChunk(value.message, chat, visibleMessage.messageUID)
      }
      is AiStreamEvent.AIExceededLimitOfFunctionCalls -> {
        // Retry the request without tools once the function call limit is exceeded
        val noTools = prompt.copy(functions = emptyList())
        // The retry keeps the same prompt but empties its functions. Its stream is collected by
        // AiChatRequestAndCollectSClosure2x1x1x2, not by this collector.
        AiChatRequestAndCollectEmitInlinedMapNotNullClosure2x1x1x1(client.callLLMWithFunctions(noTools, chat.uid, reporter = AiReports.Chat(source)))
          .collect(AiChatRequestAndCollectSClosure2x1x1x2(chat, visibleMessage))
      }
      is AiStreamEvent.AiFunctionEvent -> {
        when (value) {
          is AiStreamEvent.AiFunctionEvent.AiFunctionCall<*> -> {
            val functionMessageUid = UID.random()
            change(AiChatRequestAndCollectSClosure2x1x1x3(visibleMessage, value, chat, functionMessageUid))
          }
          is AiStreamEvent.AiFunctionEvent.AiFunctionResponse<*> -> {
            // A response with a null result creates no message.
            if (value.result != null) {
              val functionMessageUid = UID.random()
              change(AiChatRequestAndCollectSClosure2x1x1x4(value, chat, functionMessageUid, visibleMessage))
            }
          }
        }
      }
    }
  }
}
