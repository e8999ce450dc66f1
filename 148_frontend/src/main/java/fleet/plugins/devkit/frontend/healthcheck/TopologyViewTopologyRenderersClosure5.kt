/*
 * Renders health check details for a service entity by delegating to the context's serviceDetails,
 * passing the service, tree model and tab unchanged.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.common.topology.ServiceEntity2
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

// Health check renderer for service entities.
internal object TopologyViewTopologyRenderersClosure5 : @Composable (ElnoviaContext, ServiceEntity2, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext, service: ServiceEntity2, tree: TreeModel<Any>, tab: HealthCheckTabEntity) {
        // The context is the receiver here, and the tab is forwarded so the details view can use
        // the tab state.
        context.serviceDetails(service, tree, tab)
    }
}
