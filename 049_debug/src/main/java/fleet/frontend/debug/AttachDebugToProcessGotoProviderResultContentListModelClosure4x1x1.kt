/*
 * Handles confirmation in the attach list. With exactly one selected item, it runs that item
 * against the result's query and closes the dialog on success. It then stores the failure message,
 * or null, in the shared error cell.
 */
package fleet.frontend.debug

import fleet.frontend.ui.layout.closeDialogAction
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class AttachDebugToProcessGotoProviderResultContentListModelClosure4x1x1(
  private val error: StateCell<String?>,
  private val result: AttachToProcessGotoResult,
) : (HandlerScope, List<AttachToProcessGotoItem>) -> Propagate {
  override fun invoke(handlerScope: HandlerScope, selectedItems: List<AttachToProcessGotoItem>): Propagate {
    // Zero or several selected items do nothing, yet still stop propagation.
    selectedItems.singleOrNull()?.let { item ->
      require(item is RunnableGotoItem) { "Confirmed a non-runnable AttachToProcessGotoItem: $item" }
      with(item) { handlerScope.actionContext.run(result.query) }
        .onSuccess {
          handlerScope.actionContext.performAction(closeDialogAction)
        }
        .let { confirmation ->
          error.update { confirmation.exceptionOrNull()?.message }
        }
    }
    return Propagate.STOP
  }
}
