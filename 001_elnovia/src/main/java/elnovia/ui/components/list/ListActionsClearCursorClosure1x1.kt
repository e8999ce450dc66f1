/*
 * Used only when the list's options ask for the cursor to be reset on cancel. If a cursor is set,
 * the callback clears it and the selection. If no cursor is set, it calls propagate() instead.
 */
package elnovia.ui.components.list

import elnovia.model.PresenterScope
import elnovia.readNonReactive

class ListActionsClearCursorClosure1x1(private val listActions: ListActions<*>) :
  (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    // Returning here registers no callback, so the action has no effect on such lists.
    if (!listActions.listModel.options.resetCursorOnCancel) return
    presenterScope.callback {
      val cursorKey = listActions.listModel.state.readNonReactive().cursorKey
        if (cursorKey != null) {
          listActions.listModel.state.update { listState ->
            clearSelection(listState.copy(cursorKey = null))
          }
        } else {
          propagate()
        }
    }
  }
}
