/*
 * Turns an event flow into a flow of text chunks that a string collector can consume.
 */
package fleet.ai.frontend.api.internal

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the text of [AiStreamEvent.AiMessage] events.
 */
internal class AiChatRequestAndCollectEmitInlinedMapNotNullClosure2x1x1x1(private val upstream: Flow<AiStreamEvent>) : Flow<String> {
  override suspend fun collect(collector: FlowCollector<String>) {
    upstream.collect { value ->
      (value as? AiStreamEvent.AiMessage)?.message?.let {
        // Events whose message text is null are skipped rather than emitted.
        collector.emit(it)
      }
    }
  }
}
