/*
 * Sits between a function-event stream and a downstream collector and forwards every event
 * unchanged. Before forwarding, it records each function call as an assistant message and each
 * non-null function result as a function message in the shared message list. For each non-null
 * result it also sets the shared next-is-function-call flag and increments the call counter, so
 * the caller sees the updated state.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.chat.v5.LLMChatFunctionMessage
import ai.grazie.model.llm.chat.v5.LLMChatMessage

import kotlinx.coroutines.flow.FlowCollector

import java.util.concurrent.atomic.AtomicReference

internal class ProtocolCallGrazieClosure2x1(private val aggregatedMessages: MutableList<LLMChatMessage>,
                                            private val nextIsFunctionCall: AtomicReference<Boolean?>,
                                            private val countFunctionCalls: AtomicReference<Int?>,
                                            private val flow: FlowCollector<AiStreamEvent>) : FlowCollector<AiStreamEvent> {
  override suspend fun emit(value: AiStreamEvent) {
    when (value) {
      is AiStreamEvent.AiFunctionEvent.AiFunctionCall<*> -> {
        aggregatedMessages.add(LLMChatAssistantMessage(null, LLMChatAssistantMessage.FunctionCallResponse(value.function.name,
                                                                                                         value.rawArguments)))
      }
      is AiStreamEvent.AiFunctionEvent.AiFunctionResponse<*> -> {
        // Responses with a null result add no message and leave the flag and counter untouched,
        // but are still forwarded below.
        if (value.result != null) {
          // the flag is set before the event is emitted downstream
          nextIsFunctionCall.set(true)

          // The counter must already hold a value before the first non-null result, because
          // get()!! throws on null; e.g. 2 becomes 3.
          countFunctionCalls.set(countFunctionCalls.get()!! + 1)
          aggregatedMessages.add(LLMChatFunctionMessage(value.function.name, value.result))
        }
      }
      else -> {}
    }
    // Forwarding comes last, so the downstream collector sees the list already holding this
    // event's message.
    flow.emit(value)
  }
}
