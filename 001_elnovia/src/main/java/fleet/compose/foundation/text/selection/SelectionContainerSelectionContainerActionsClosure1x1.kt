/*
 * Action handler for release. If the selection manager holds a selection, it calls onRelease and
 * consumes the action; if not, it propagates the action onward.
 */
package fleet.compose.foundation.text.selection

import elnovia.model.PerformScope

@Suppress("invisible_reference", "invisible_member")
internal class SelectionContainerSelectionContainerActionsClosure1x1(private val manager: androidx.compose.foundation.text.selection.SelectionManager) : Function1<PerformScope, Unit> {
  override operator fun invoke(callback: PerformScope) {
    if (manager.selection != null) {
      manager.onRelease()
    }
    else {
      callback.propagate()
    }
  }
}
