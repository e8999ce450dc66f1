package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.editor.multiCaret
import fleet.protocol.code.completion.CompletionItem
import kotlinx.coroutines.flow.update

/**
 * Prepares the insertion of an item received again under a known uid. A new version that still
 * matches the typed prefix takes the place (and the frozen index) of the earlier one when it is
 * inserted; one that no longer matches would leave the earlier version shown, so that one leaves
 * the filtered items here.
 */
context(changeScope: ChangeScope)
internal fun CompletionSubSession.reAdjustCompletionItem(item: CompletionItem) {
  val known = filteredItems.value.index[item.uid] ?: return
  val currentOffset = parentCompletion.editor.multiCaret.primaryCaret.position.offset
  val (matching, _) = adjustItems(listOf(IndexedCompletionItem(known.indexedItem.receiveIndex, item)), initialOffset(), currentOffset)
  if (matching.size > 0) return
  filteredItems.update { filtered ->
    val adjusted = filtered.index[item.uid] ?: return@update filtered
    FilteredItems(filtered.items.remove(adjusted), filtered.index.remove(item.uid))
  }
}
