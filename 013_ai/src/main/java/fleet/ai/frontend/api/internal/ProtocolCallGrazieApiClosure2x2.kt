/*
 * Turns raw model stream chunks into downstream events. Text chunks go out at once as AiMessage
 * events. Function-call chunks are not forwarded; instead they are gathered into the name
 * reference and content builder that the caller passes in and also holds. The unknown, quota,
 * tokens and finish metadata chunks are dropped.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.data.stream.LLMStreamData
import ai.grazie.model.llm.data.stream.LLMStreamFinishMetaData
import ai.grazie.model.llm.data.stream.LLMStreamFunctionCall
import ai.grazie.model.llm.data.stream.LLMStreamQuotaMetaData
import ai.grazie.model.llm.data.stream.LLMStreamText
import ai.grazie.model.llm.data.stream.LLMStreamTokensData
import ai.grazie.model.llm.data.stream.LLMStreamUnknownMetaData

import kotlinx.coroutines.flow.FlowCollector

import java.util.concurrent.atomic.AtomicReference

internal class ProtocolCallGrazieApiClosure2x2(private val flow: FlowCollector<AiStreamEvent>,
                                               private val functionName: AtomicReference<String?>,
                                               private val functionContent: StringBuilder) : FlowCollector<LLMStreamData> {
  override suspend fun emit(value: LLMStreamData) {
    when (value) {
      is LLMStreamText -> {
        flow.emit(AiStreamEvent.AiMessage(value.content))
      }
      is LLMStreamFunctionCall -> {
        // a named chunk starts a new function call, the following chunks extend its content
        if (value.name != null) {
          functionName.set(value.name)
          // Clearing means only the latest named call's content survives; e.g. chunks (a, "{"),
          // (null, "x}"), (b, "{}") leave name b with content "{}".
          functionContent.clear()
        }
        functionContent.append(value.content)
      }
      is LLMStreamUnknownMetaData -> {}
      is LLMStreamQuotaMetaData -> {}
      is LLMStreamTokensData -> {}
      is LLMStreamFinishMetaData -> {}
    }
  }
}
