/*
 * Turns raw LLM stream chunks into AI stream events. Text chunks are forwarded to the collector as
 * messages straight away. Function-call chunks are not emitted; they are gathered into the shared
 * name reference and content builder that the creator also holds. Quota, token, finish and unknown
 * metadata chunks are dropped.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.data.stream.LLMStreamData
import ai.grazie.model.llm.data.stream.LLMStreamFinishMetaData
import ai.grazie.model.llm.data.stream.LLMStreamFunctionCall
import ai.grazie.model.llm.data.stream.LLMStreamQuotaMetaData
import ai.grazie.model.llm.data.stream.LLMStreamText
import ai.grazie.model.llm.data.stream.LLMStreamTokensData
import ai.grazie.model.llm.data.stream.LLMStreamUnknownMetaData

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.flow.FlowCollector

internal class ProtocolCallGrazieApiClosure2x2(private val collector: FlowCollector<in AiStreamEvent>,
                                               private val functionName: AtomicReference<String?>,
                                               private val functionContent: StringBuilder) : FlowCollector<LLMStreamData> {
  override suspend fun emit(value: LLMStreamData) {
    when (value) {
      is LLMStreamText -> collector.emit(AiStreamEvent.AiMessage(value.content))
      is LLMStreamFunctionCall -> {
        // a non-null name starts a new function call, otherwise the content continues the current one
        if (value.name != null) {
          functionName.set(value.name)
          // Clearing here keeps arguments from an earlier call out of the next one, so the shared
          // builder only ever holds the most recent call.
          functionContent.clear()
        }
        // This also runs for the chunk that carries the name, so the first piece of the arguments
        // is kept.
        functionContent.append(value.content)
      }
      is LLMStreamQuotaMetaData,
      is LLMStreamTokensData,
      is LLMStreamFinishMetaData,
      LLMStreamUnknownMetaData -> {
        // do nothing
      }
    }
  }
}
