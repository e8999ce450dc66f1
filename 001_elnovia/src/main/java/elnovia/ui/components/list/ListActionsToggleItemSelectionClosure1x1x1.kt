/*
 * Maps the current list state to the state after the cursor item's selection is toggled, then
 * passes the new selected items to the list's onSelect handler. Deselecting moves the cursor to
 * the remaining selected key nearest by index. Selecting moves the cursor onto the item and makes
 * it the multi-selection anchor.
 */
package elnovia.ui.components.list

import kotlin.math.abs
import elnovia.model.ActionContext
import elnovia.readNonReactive
import elnovia.ui.events.HandlerScope

class ListActionsToggleItemSelectionClosure1x1x1<T>(
  private val cursorItemKey: Any,
  private val listModel: ListModel<T>,
  private val actionContext: ActionContext,
) : (ListState) -> ListState {
  override fun invoke(currentListState: ListState): ListState {
    val newState: ListState

    if (currentListState.selection.contains(cursorItemKey)) {
      val indexMap = listModel.index.readNonReactive()
      // need to move the cursor
      val index = checkNotNull(indexMap[cursorItemKey]) { "Cannot find item in list" }
      val newSelection = currentListState.selection.remove(cursorItemKey)
      // Example: removing index 5 from a selection at indices 2, 5 and 7 leaves distances 3 and 2,
      // so 7 wins. On a tie, the first key in iteration order wins. An empty remainder gives a
      // null cursor.
      val newCursor = newSelection.minByOrNull { key ->
        val thisIndex = checkNotNull(indexMap[key]) { "Cannot find item in list" }
        abs(index - thisIndex)
      }
      newState = currentListState.copy(
        cursorKey = newCursor,
        selection = newSelection
      )
    } else {
      newState = currentListState.copy(
        cursorKey = cursorItemKey,
        selection = currentListState.selection.add(cursorItemKey),
        multiSelectionAnchorKey = cursorItemKey
      )
    }

    // The handler reads the new selection from this context, because this function only returns
    // the state and does not store it.
    listModel.onSelect?.let { handler ->
      val selectedItems = selectedItems(listModel, selection = newState.selection)
      val selectionChangeContext = actionContext.put(
        key = ListDataKeys.selectedItems,
        value = selectedItems,
        layerKey = ListDataKeys.listModel
      )
      handler(HandlerScope(selectionChangeContext), selectedItems.map { it.item })
    }
    return newState
  }
}
