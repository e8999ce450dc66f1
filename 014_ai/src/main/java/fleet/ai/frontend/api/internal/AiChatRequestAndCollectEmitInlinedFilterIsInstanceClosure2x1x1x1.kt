/*
 * Presents an AiStreamEvent flow as a flow of AiMessage events only. Each collection collects the
 * upstream again through AiMessageFilterCollector, which drops every other event type.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.api.internal.AiStreamEvent.AiMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AiChatRequestAndCollectEmitInlinedFilterIsInstanceClosure2x1x1x1(
  private val upstream: Flow<AiStreamEvent>,
) : Flow<AiMessage> {
  override suspend fun collect(collector: FlowCollector<AiMessage>) {
    upstream.collect(AiMessageFilterCollector(collector))
  }
}
