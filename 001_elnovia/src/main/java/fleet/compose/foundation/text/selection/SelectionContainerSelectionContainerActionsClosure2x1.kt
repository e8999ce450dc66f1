/*
 * Copy action handler. When a selection exists, the manager copies it; when the selection is null,
 * the action is propagated so another handler can take it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package fleet.compose.foundation.text.selection

import elnovia.model.PerformScope

internal class SelectionContainerSelectionContainerActionsClosure2x1(private val manager: androidx.compose.foundation.text.selection.SelectionManager) : Function1<PerformScope, Unit> {
  override operator fun invoke(callback: PerformScope) {
    if (manager.selection != null) {
      manager.copy()
    }
    else {
      callback.propagate()
    }
  }
}
