/*
 * Composable renderer for a RosettaService entry in the health check tab. It takes the same four
 * parameters as the other health check renderers and draws the service by calling
 * rosettaServiceView on the context.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.plugins.misc.common.workspace.RosettaService
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object HealthCheckTabEntityHealthCheckExtClosure10 : @Composable (ElnoviaContext, RosettaService, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
    @Composable override fun invoke(
        context: ElnoviaContext,
        rosettaService: RosettaService,
        model: TreeModel<Any>,
        entity: HealthCheckTabEntity
    ) {
        context.rosettaServiceView(rosettaService)
    }
}
