/*
 * Forwards each AI stream event to the downstream collector after bookkeeping. Function calls and
 * responses with a non-null result are recorded in the shared message list.
 */
package fleet.ai.frontend.api.internal

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.FlowCollector

internal class ProtocolCallGrazieClosure2x1(
    private val aggregatedMessages: MutableList<AiChatMessage>,
    private val nextIsFunctionCall: AtomicReference<Boolean?>,
    private val countFunctionCalls: AtomicReference<Int?>,
    private val collector: FlowCollector<in AiStreamEvent>
) : FlowCollector<AiStreamEvent> {
  override suspend fun emit(value: AiStreamEvent) {
    when (value) {
      is AiStreamEvent.AiFunctionEvent.AiFunctionCall -> aggregatedMessages.add(
        AiChatFunctionCallMessage(value.function.name, value.rawArguments))
      is AiStreamEvent.AiFunctionEvent.AiFunctionResponse -> {
        if (value.result != null) {
          nextIsFunctionCall.set(true)
          // A response with a null result changes nothing. A response with a result raises the
          // shared count by one, for example from 2 to 3, and needs the count to be non-null
          // beforehand.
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
