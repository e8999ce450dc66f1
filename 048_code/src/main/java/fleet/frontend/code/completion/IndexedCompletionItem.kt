/*
 * Pairs a received completion item with its integer receive index.
 */
package fleet.frontend.code.completion

import fleet.protocol.code.completion.CompletionItem

data class IndexedCompletionItem(
  val receiveIndex: Int,
  val item: CompletionItem,
)
