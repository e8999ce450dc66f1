/*
 * Registers a select-all callback only when the list allows multi-selection; otherwise the action
 * does nothing.
 */
package elnovia.ui.components.list

import elnovia.model.PresenterScope

class ListActionsSelectAllClosure1x1(private val listActions: ListActions<*>) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    if (!listActions.listModel.options.multiSelectionEnabled) return

    presenterScope.callback { selectAll(listActions.listModel) }
  }
}
