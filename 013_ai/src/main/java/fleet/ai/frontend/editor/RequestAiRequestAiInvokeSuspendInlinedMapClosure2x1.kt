/*
 * Maps each upstream AiStreamEvent.AiMessage to its message text; a value of any other type fails
 * the cast with ClassCastException, ending collection.
 */
package fleet.ai.frontend.editor

import fleet.ai.frontend.api.internal.AiStreamEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RequestAiRequestAiInvokeSuspendInlinedMapClosure2x1(
  private val upstream: Flow<Any?>,
) : Flow<String> {
  override suspend fun collect(collector: FlowCollector<String>) {
    upstream.collect { value ->
      value as AiStreamEvent.AiMessage
      collector.emit(value.message)
    }
  }
}
