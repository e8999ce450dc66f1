/*
 * Renders a topology endpoint by calling endpointDetails on the context. The tree model and
 * health-check tab arguments are accepted only to fit the four-argument function type and are
 * ignored.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.common.topology.TopologyEndpointEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object TopologyViewTopologyRenderersClosure2 : @Composable (ElnoviaContext, TopologyEndpointEntity, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
    @Composable override fun invoke(healthCheckRenderer: ElnoviaContext, endpoint: TopologyEndpointEntity, model: TreeModel<Any>, entity: HealthCheckTabEntity) {
        healthCheckRenderer.endpointDetails(endpoint)
    }
}
