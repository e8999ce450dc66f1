/*
 * Maps a flow of strings to a flow of completion items. Each time this flow is collected, it
 * collects the upstream once, and DynamicSchemaItemCollector converts and emits each string.
 */
package fleet.language.json

import fleet.protocol.code.completion.CompletionItem
import fleet.schema.frontend.Selection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SchemaBasedCompletionProviderDynamicSchemaItemsInlinedMapClosure(private val upstream: Flow<String>, private val selection: Selection) : Flow<CompletionItem.Basic> {
  override suspend fun collect(collector: FlowCollector<CompletionItem.Basic>) {
    upstream.collect(DynamicSchemaItemCollector<Any>(collector, selection))
  }
}
