/*
 * Select-all action handler. It always calls selectAll on the manager and never propagates the
 * action, even when nothing is selected yet.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package fleet.compose.foundation.text.selection

import elnovia.model.PerformScope

internal class SelectionContainerSelectionContainerActionsClosure3x1(private val manager: androidx.compose.foundation.text.selection.SelectionManager) : Function1<PerformScope, Unit> {
  override operator fun invoke(callback: PerformScope) {
    manager.selectAll()
  }
}
