/*
 * Offers completion for a package manager kind from three fixed names, making each a simple
 * completion item for the current selection and emitting them as a flow.
 */
package fleet.language.javascript.node

import fleet.api.FileAddress
import fleet.protocol.code.completion.CompletionEvent
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCompleter
import fleet.schema.frontend.Selection

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

object JsPackageManagerKindCompleter : SchemaCompleter {
  override suspend fun getCompletionEvents(
    selection: Selection,
    description: NodeDescription?,
    fileAddress: FileAddress?
  ): Flow<CompletionEvent> {
    // Each name's list position goes along as its index: 0 for npm, 1 for yarn and 2 for pnpm.
    return listOf("npm", "yarn", "pnpm").mapIndexed { index, lang ->
      simpleCompletionItem(lang, selection, index)
    }.asFlow()
  }
}
