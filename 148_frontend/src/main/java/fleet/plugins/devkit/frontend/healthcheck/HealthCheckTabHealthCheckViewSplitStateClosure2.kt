/*
 * Binds a split layout's state to durable state stored on the health-check tab entity. The name
 * includes the tab's eid, so each tab entity gets a distinct name. The incoming split state v
 * reaches durableState only through the init lambda.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.frontend.ui.db.durableState
import kotlin.jvm.functions.Function2
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitState

internal class HealthCheckTabHealthCheckViewSplitStateClosure2(
    private val healthCheckTab: HealthCheckTabEntity,
) : @Composable (ElnoviaContext, SplitState) -> StateCell<SplitState> {
    @Composable override fun invoke(scope: ElnoviaContext, v: SplitState): StateCell<SplitState> =
        scope.durableState(
            entity = healthCheckTab,
            name = "health-check-split-state-${healthCheckTab.eid}",
            init = { v }
        )
}
