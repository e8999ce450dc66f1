/*
 * Appends the text of each streamed message event to a caller-owned builder in arrival order, so
 * the caller can read the whole reply once collection finishes.
 */
package fleet.ai.frontend.editor

import fleet.ai.frontend.api.internal.AiStreamEvent
import kotlinx.coroutines.flow.FlowCollector

// Collects streamed AI messages into the given builder.
internal class AiApplierApplySnippetToEditorActionNewEditorContentClosure1x1x1x1x2x1x1x1x2(
  private val builder: StringBuilder,
) : FlowCollector<AiStreamEvent> {
  override suspend fun emit(value: AiStreamEvent) {
    when (value) {
      AiStreamEvent.AIExceededLimitOfFunctionCalls -> {
        throw NotImplementedError()
      }
      is AiStreamEvent.AiFunctionEvent.AiFunctionCall<*> -> {
        throw NotImplementedError()
      }
      is AiStreamEvent.AiFunctionEvent.AiFunctionResponse<*> -> {
        throw NotImplementedError()
      }
      is AiStreamEvent.AiMessage -> {
        // No separator is added, so chunks join exactly as streamed.
        builder.append(value.message)
      }
    }
  }
}
