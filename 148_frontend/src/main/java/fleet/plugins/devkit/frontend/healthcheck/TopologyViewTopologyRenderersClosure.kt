/*
 * Renders a client connection by calling clientConnectionView on the context. The tree model and
 * health-check tab arguments are accepted only to fit the four-argument function type and are
 * ignored.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.common.topology.ClientConnectionEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object TopologyViewTopologyRenderersClosure : @Composable (ElnoviaContext, ClientConnectionEntity, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
    @Composable override fun invoke(healthCheckRenderer: ElnoviaContext, client: ClientConnectionEntity, model: TreeModel<Any>, entity: HealthCheckTabEntity) {
        healthCheckRenderer.clientConnectionView(client)
    }
}
