/*
 * Builds the list row for one index: it takes the element at that position in the sorted
 * completion set and wraps it in a ListItem that draws a CompletionListItem with the session,
 * sub-session and cell height.
 */
package fleet.frontend.code.completion.ui

import androidx.compose.ui.unit.Dp
import fleet.frontend.code.completion.AdjustedCompletionItem
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.code.completion.CompletionSubSession
import fleet.util.SortedSet
import elnovia.ReadScope
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts

internal class CompletionListViewCompletionListListModelClosure2x1x1x1x3(
  private val completionItems: SortedSet<AdjustedCompletionItem>,
  private val completionState: CompletionSessionEntity,
  private val subSession: CompletionSubSession,
  private val listCellHeight: Dp,
) : (ReadScope, Int) -> ListItem<AdjustedCompletionItem> {
  override fun invoke(scope: ReadScope, index: Int): ListItem<AdjustedCompletionItem> {
    val item = completionItems.nth(index)
    // The row is keyed by the wrapped item's uid, not by its index.
    return ListItem(item.item.uid, item) { listItemOpts: ListItemOpts ->
      CompletionListItem(listItemOpts, completionState, item, index, subSession, listCellHeight)
    }
  }
}
