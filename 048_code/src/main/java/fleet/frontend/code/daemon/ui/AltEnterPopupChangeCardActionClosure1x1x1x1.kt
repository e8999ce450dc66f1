/*
 * Suspend action body that finds the targeted list item and, when it holds a DaemonFix, applies
 * that fix's change card.
 */
package fleet.frontend.code.daemon.ui

import kotlinx.coroutines.CoroutineScope

import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.list.ListItem

internal class AltEnterPopupChangeCardActionClosure1x1x1x1(
  private val performScope: PerformScope,
  private val targetItem: Requirement<ListItem<*>>,
  private val state: AltEnterEntity
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // The safe cast returns null for an item that is not a DaemonFix, so nothing is applied.
    val fix = performScope.getValue(targetItem).item as? DaemonFix
    if(fix != null) {
      state.applyChangeCard(fix)
    }
  }
}
