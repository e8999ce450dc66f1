package fleet.language.json

import fleet.protocol.code.completion.CompletionEvent
import kotlinx.coroutines.flow.FlowCollector

// Emits nothing: yields an empty completion event flow.
internal class SchemaBasedCompletionProviderCollectCompletionItemsItemsClosure2x2 : suspend (FlowCollector<CompletionEvent>) -> Unit {
  /**
   * Intentionally empty body: collecting this block completes at once without emitting any event.
   */
  override suspend fun invoke(collector: FlowCollector<CompletionEvent>) {
  }
}
