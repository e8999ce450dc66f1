/*
 * Action callback that sets the shared dockWindowResult cell to PROCEED, ignoring the perform
 * scope it receives.
 */
package fleet.supervisor.impl.dockui

import elnovia.StateCell
import elnovia.model.PerformScope
import elnovia.set

internal class DockWindowViewWindowContextActionsClosure1x1(private val dockWindowResult: StateCell<DockWindowResult>) : (PerformScope) -> Unit {
  override fun invoke(performScope: PerformScope) {
    set(dockWindowResult, DockWindowResult.PROCEED)
  }
}
