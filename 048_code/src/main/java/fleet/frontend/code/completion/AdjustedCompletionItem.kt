/*
 * Orders completion items: frozen ones first by frozen index, then by major priority, higher
 * matching degree, minor priority, receive order, longer prefix, and finally descending uid id.
 */
package fleet.frontend.code.completion

import fleet.compose.theme.text.TextMatching
import fleet.protocol.code.completion.CompletionItem

data class AdjustedCompletionItem(
  val indexedItem: IndexedCompletionItem,
  val prefixLength: Int,
  val matchingDegree: Int,
  val matcher: TextMatching.Matcher,
  val frozenIndex: Int = Int.MAX_VALUE,
) : Comparable<AdjustedCompletionItem> {
  val item: CompletionItem = indexedItem.item

  override fun compareTo(other: AdjustedCompletionItem): Int {
    // Unfrozen items carry Int.MAX_VALUE, so any frozen item sorts ahead; e.g. frozenIndex 3
    // precedes an unfrozen item whatever its priority.
    var comparison = frozenIndex.compareTo(other.frozenIndex)

    if (comparison != 0) {
      return comparison
    }

    comparison = indexedItem.item.priorityMajor.compareTo(other.indexedItem.item.priorityMajor)

    if (comparison != 0) {
      return comparison
    }
    // Operands are swapped for descending order, so degree 5 sorts before 2.
    comparison = other.matchingDegree.compareTo(matchingDegree)
    if (comparison != 0) {
      return comparison
    }

    comparison = indexedItem.item.priorityMinor.compareTo(other.indexedItem.item.priorityMinor)
    if (comparison != 0) {
      return comparison
    }

    comparison = indexedItem.receiveIndex.compareTo(other.indexedItem.receiveIndex)
    if (comparison != 0) {
      return comparison
    }

    comparison = other.prefixLength.compareTo(prefixLength)
    if (comparison != 0) {
      return comparison
    }

    // Reversed too, so larger ids come first.
    return other.item.uid.id.compareTo(item.uid.id)
  }
}
