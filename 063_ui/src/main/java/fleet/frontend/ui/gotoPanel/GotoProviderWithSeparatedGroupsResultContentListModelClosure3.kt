/*
 * Handles confirmed list items: only a single confirmed item acts, setting the confirmed flag,
 * asking whether to close, and closing the dialog if so.
 */
package fleet.frontend.ui.gotoPanel

import fleet.frontend.ui.layout.closeDialogAction
import fleet.util.AtomicRef


import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class GotoProviderWithSeparatedGroupsResultContentListModelClosure3<T>(
  private val confirmed: AtomicRef<Boolean>,
  private val provider: GotoProviderWithSeparatedGroups<T>,
) : Function2<HandlerScope, List<*>, Propagate> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(scope: HandlerScope, confirmedItems: List<*>): Propagate {
    (confirmedItems.singleOrNull() as GotoProviderWithSeparatedGroupsItem?)?.let { confirmedItem ->
      confirmed.set(true)
      // A Separator always closes; for an Item the provider's onConfirm result decides, after an
      // unchecked cast to T.
      val needToClose = when (confirmedItem) {
        GotoProviderWithSeparatedGroupsItem.Separator -> true
        is GotoProviderWithSeparatedGroupsItem.Item<*> -> provider.onConfirm(scope.actionContext, confirmedItem.item as T)
      }
      if (needToClose) {
        performAction(scope.actionContext, closeDialogAction)
      }
    }
    // STOP is returned even when zero or several items were confirmed and nothing ran.
    return Propagate.STOP
  }
}
