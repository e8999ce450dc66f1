/*
 * Sits between an AI event stream and the downstream collector and keeps the conversation history
 * up to date. Function calls, and responses with a non-null result, are added to the shared
 * message list. Every event is then passed on unchanged.
 */
package fleet.ai.frontend.api.internal

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.FlowCollector

internal class ProtocolCallGrazieClosure1x1(
    private val aggregatedMessages: MutableList<AiChatMessage>,
    private val nextIsFunctionCall: AtomicReference<Boolean?>,
    private val countFunctionCalls: AtomicReference<Int?>,
    private val collector: FlowCollector<in AiStreamEvent>
) : FlowCollector<AiStreamEvent> {
  override suspend fun emit(value: AiStreamEvent) {
    when (value) {
      is AiStreamEvent.AiFunctionEvent.AiFunctionCall<*> -> aggregatedMessages.add(
        AiChatFunctionCallMessage(value.function.name, value.rawArguments))
      is AiStreamEvent.AiFunctionEvent.AiFunctionResponse<*> -> {
        if (value.result != null) {
          nextIsFunctionCall.set(true)
          // The counter must be set before any response arrives, because a null value throws here.
          // Setting the flag marks that another function round follows.
          countFunctionCalls.set(countFunctionCalls.get()!! + 1)
          aggregatedMessages.add(
            AiChatFunctionResponseMessage(value.function.name,
                                          value.result))
        }
      }
      else -> {}
    }
    collector.emit(value)
  }
}
