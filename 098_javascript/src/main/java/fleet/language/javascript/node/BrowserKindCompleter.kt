package fleet.language.javascript.node

import fleet.api.FileAddress
import fleet.protocol.code.completion.CompletionEvent
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCompleter
import fleet.schema.frontend.Selection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

/**
 * Offers the browser kinds a browser task can open; chrome is the only one supported.
 */
object BrowserKindCompleter : SchemaCompleter {
  override suspend fun getCompletionEvents(
    selection: Selection,
    description: NodeDescription?,
    fileAddress: FileAddress?,
  ): Flow<CompletionEvent> {
    return listOf("chrome").mapIndexed { index, kind -> simpleCompletionItem(kind, selection, index) }.asFlow()
  }
}
