/*
 * Action callback that sets the shared dockWindowResult cell to EXIT, ignoring the perform scope
 * it receives.
 */
package fleet.supervisor.impl.dockui

import elnovia.StateCell
import elnovia.model.PerformScope
import elnovia.set

internal class DockWindowViewWindowContextActionsActionsClosure1x1(private val dockWindowResult: StateCell<DockWindowResult>) : (PerformScope) -> Unit {
  override fun invoke(performScope: PerformScope) {
    set(dockWindowResult, DockWindowResult.EXIT)
  }
}
