/*
 * Registers a callback that clears the list's selection. When the selection is already empty, the
 * callback calls propagate() instead. Lists whose selection follows the cursor get no callback.
 */
package elnovia.ui.components.list

import elnovia.ReadScope
import elnovia.model.PresenterScope

class ListActionsClearSelectionClosure1x1(private val listActions: ListActions<*>) :
  (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    if (listActions.listModel.options.updateSelectionWithCursor)
      return
    presenterScope.callback {
      val noSelection = onListSelectionChange(ReadScope.empty, listActions.listModel).isEmpty()
      if (noSelection) {
        propagate()
      } else {
        clearSelection(listActions.listModel)
      }
    }
  }
}
