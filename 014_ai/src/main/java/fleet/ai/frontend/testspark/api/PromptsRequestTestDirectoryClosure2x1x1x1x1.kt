package fleet.ai.frontend.testspark.api

import fleet.ai.frontend.api.internal.AiStreamEvent
import kotlinx.coroutines.flow.FlowCollector

// Appends the text of each streamed answer message to the builder; other events add nothing.
internal class PromptsRequestTestDirectoryClosure2x1x1x1x1(
  private val stringBuilder: StringBuilder,
) : FlowCollector<AiStreamEvent> {
  override suspend fun emit(value: AiStreamEvent) {
    if (value is AiStreamEvent.AiMessage) {
      stringBuilder.append(value.message)
    }
  }
}
