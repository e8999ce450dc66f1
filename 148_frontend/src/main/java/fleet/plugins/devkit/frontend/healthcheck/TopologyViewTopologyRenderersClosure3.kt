/*
 * Renders a service provider by calling providerDetails on the context with the tree model passed
 * through. The health-check tab argument is accepted only to fit the function type and is ignored.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.common.topology.ServiceProviderEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object TopologyViewTopologyRenderersClosure3 : @Composable (ElnoviaContext, ServiceProviderEntity, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
    @Composable override fun invoke(healthCheckRenderer: ElnoviaContext, provider: ServiceProviderEntity, tree: TreeModel<Any>, entity: HealthCheckTabEntity) {
        healthCheckRenderer.providerDetails(provider, tree)
    }
}
