/*
 * Wraps an upstream flow and forwards only its AiStreamEvent.AiMessage values to the collector,
 * unchanged and in order; every other value is dropped.
 */
package fleet.ai.frontend.editor

import fleet.ai.frontend.api.internal.AiStreamEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RequestAiRequestAiInvokeSuspendInlinedFilterIsInstanceClosure2x1(
  private val upstream: Flow<Any?>,
) : Flow<Any?> {
  override suspend fun collect(collector: FlowCollector<Any?>) {
    upstream.collect { value ->
      if (value is AiStreamEvent.AiMessage) {
        collector.emit(value)
      }
    }
  }
}
