/*
 * Fires the OpenInTab trigger through whatever action context collector the shared reference holds
 * when the handler runs.
 */
package fleet.frontend.ui.gotoPanel

import fleet.compose.theme.ActionContextCollector
import fleet.util.AtomicRef

import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class GotoPanelExportToTabSuffixClosure1x1(private val actionContextCollectorRef: AtomicRef<ActionContextCollector?>) : (HandlerScope) -> Unit {
  override fun invoke(it: HandlerScope) {
    // The reference is read on each call, so a collector set after construction is still used.
    val actionContextCollector = actionContextCollectorRef.get()
    val actionContextCollect = actionContextCollector?.collectActionContext()
    // Nothing happens if no collector is set or it yields no context.
    if (actionContextCollect != null) {
      actionContextCollect.performAction(CommonTrigger.OpenInTab)

    }
  }
}
