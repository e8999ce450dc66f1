/*
 * Records a row's position as a frozen index on one of the first five completion items, as long as
 * no index was recorded before. It runs as a suspend function of a coroutine scope. It changes
 * state only through an update of the sub-session's filteredItems flow, which swaps the item for a
 * copy in both the item collection and the uid index.
 */
package fleet.frontend.code.completion.ui

import com.jetbrains.rhizomedb.exists
import fleet.frontend.code.completion.AdjustedCompletionItem
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.code.completion.CompletionSubSession
import fleet.frontend.code.completion.FilteredItems
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class CompletionListViewCompletionListItemClosure1x1(
    private val index:           Int,
    private val item:            AdjustedCompletionItem,
    private val completionState: CompletionSessionEntity,
    private val subSession:      CompletionSubSession,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // cache the index of the nearby items only
        // skip it once the session or the sub-session no longer exists
        if (index < 5
            && item.frozenIndex == Int.MAX_VALUE
            && completionState.exists()
            && subSession.exists()) {
            // update can run this lambda more than once if the flow value changes at the same
            // time, so the contains check and the swap always act on the same snapshot.
            subSession.filteredItems.update { filteredItems ->
                //otherwise this item was filtered out in the meantime
                if (filteredItems.items.contains(item)) {
                    // Int.MAX_VALUE marks an item with no frozen index yet; for example, index 2
                    // gives a copy whose frozenIndex is 2.
                    val newItem = item.copy(frozenIndex = index)
                    // put replaces any entry already stored for this uid, so the map keeps one
                    // entry per item.
                    val newIndex = filteredItems.index.put(item.item.uid,
                        newItem)
                    // The old item is removed before the copy is added, so the collection never
                    // holds both versions of the item.
                    FilteredItems(filteredItems.items
                        .remove(item).add(newItem), newIndex)
                }
                else filteredItems
            }
        }
    }
}
