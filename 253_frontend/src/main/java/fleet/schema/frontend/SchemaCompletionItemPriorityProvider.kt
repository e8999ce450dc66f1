/*
 * Lets code adjust how a completion item is ranked, given the schema, selection and optional
 * context.
 */
package fleet.schema.frontend

import fleet.api.FileAddress
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.common.Schema

interface SchemaCompletionItemPriorityProvider {
  /**
   * By default each method returns the item's own value unchanged, so an implementation overrides
   * only the part it changes.
   */
  suspend fun getPriorityMinor(
    completionItem: CompletionItem,
    schema: Schema,
    selection: Selection,
    description: NodeDescription?,
    fileAddress: FileAddress?,
  ): Long = completionItem.priorityMinor

  suspend fun getPriorityMajor(
    completionItem: CompletionItem,
    schema: Schema,
    selection: Selection,
    description: NodeDescription?,
    fileAddress: FileAddress?,
  ): Int = completionItem.priorityMajor
}
