package fleet.git.frontend

import elnovia.StateCell
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.components.TextInputData
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * Confirming a row of a filtering list hands its item (or null for none) to the caller, clears
 * the typed text and closes the popup.
 */
internal class GitViewsCommonFilteringListListModelClosure<T>(
  private val state: StateCell<TextInputData>,
  private val onConfirm: (T?) -> Unit,
) : (HandlerScope, List<T>) -> Propagate {
  override fun invoke(handlerScope: HandlerScope, confirmedItems: List<T>): Propagate {
    onConfirm(confirmedItems.firstOrNull())
    state.update { TextInputData() }
    performAction(handlerScope.actionContext, CommonTrigger.ClosePopup)
    return Propagate.STOP
  }
}
