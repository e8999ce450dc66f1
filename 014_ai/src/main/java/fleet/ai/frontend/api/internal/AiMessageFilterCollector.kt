package fleet.ai.frontend.api.internal

import fleet.ai.frontend.api.internal.AiStreamEvent.AiMessage
import kotlinx.coroutines.flow.FlowCollector

// Forwards only AI message events to the downstream collector
class AiMessageFilterCollector(private val downstream: FlowCollector<AiMessage>) : FlowCollector<AiStreamEvent> {
    /**
     * Events that are not AI messages are dropped silently rather than failing the flow.
     */
    override suspend fun emit(value: AiStreamEvent) {
        if (value is AiMessage) {
            downstream.emit(value)
        }
    }
}
