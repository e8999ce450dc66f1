/*
 * Wraps a stream of model chunks so that text chunks with empty content are dropped, while every
 * other chunk, including non-text ones, passes on in its original order.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.data.stream.LLMStreamData
import ai.grazie.model.llm.data.stream.LLMStreamText

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProtocolCallGrazieApiInvokeSuspendInlinedFilterClosure2x1(private val source: Flow<LLMStreamData>) : Flow<LLMStreamData> {
  override suspend fun collect(collector: FlowCollector<LLMStreamData>) {
    // drops text chunks with empty content, everything else passes through
    source.collect { value ->
      if (value !is LLMStreamText || value.content.isNotEmpty()) {
        // Emitting inside the source's collect means a suspending downstream collector also holds
        // up the source.
        collector.emit(value)
      }
    }
  }
}
