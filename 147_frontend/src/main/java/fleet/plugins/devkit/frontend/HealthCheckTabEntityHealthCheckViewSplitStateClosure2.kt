/*
 * Returns a durable state cell that holds one health check tab's split layout. The passed
 * SplitState is supplied as the initial value through SplitStateValue.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.ui.db.durableState
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitState

// Persists the split state per health check tab.
internal class HealthCheckTabEntityHealthCheckViewSplitStateClosure2(private val healthCheckTab: HealthCheckTabEntity) : @Composable (ElnoviaContext, SplitState) -> StateCell<SplitState> {
    @Composable override fun invoke(stateWithDurableInit: ElnoviaContext, v: SplitState): StateCell<SplitState> {
      elnovia.impl.Runtime.enterScope(stateWithDurableInit, 42)
      // The key is the prefix plus the tab's eid, so each tab keeps its own split; for example, an
      // eid of 7 gives "health-check-split-state-7".
      val stateCell = stateWithDurableInit.durableState(healthCheckTab, ("health-check-split-state-" + healthCheckTab.eid), SplitStateValue(v))
      elnovia.impl.Runtime.exitScope(stateWithDurableInit)
      return stateCell
    }
}
