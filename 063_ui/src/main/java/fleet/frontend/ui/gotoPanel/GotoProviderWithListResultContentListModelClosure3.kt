/*
 * Handles a list confirmation: with exactly one confirmed item it sets the shared flag, passes the
 * item to the provider's onConfirm, then closes the dialog. Every path returns Propagate.STOP.
 */
package fleet.frontend.ui.gotoPanel

import fleet.frontend.ui.layout.closeDialogAction
import fleet.util.AtomicRef
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class GotoProviderWithListResultContentListModelClosure3(
  private val confirmed: AtomicRef<Boolean>,
  private val list: GotoProviderWithList<*>,
) : (HandlerScope, List<*>) -> Propagate {

  @Suppress("UNCHECKED_CAST")
  override fun invoke(listModel: HandlerScope, confirmedItems: List<*>): Propagate {

    // Only a single confirmed item closes the dialog
    val selectedItem = confirmedItems.singleOrNull() ?: return Propagate.STOP

    // The flag is set before onConfirm runs, so it already reads true during that callback.
    confirmed.set(true)
    (list as GotoProviderWithList<Any?>).onConfirm(listModel.actionContext, selectedItem)
    listModel.actionContext.performAction(closeDialogAction)

    return Propagate.STOP
  }
}
