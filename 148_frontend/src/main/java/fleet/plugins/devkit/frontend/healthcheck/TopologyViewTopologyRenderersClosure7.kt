package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.api.BackendServiceApi
import fleet.common.topology.Service
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

// Service details renderer for backend services; the tree model and tab entity are not used.
internal object TopologyViewTopologyRenderersClosure7 : @Composable (ElnoviaContext, Service<BackendServiceApi>, TreeModel<Any?>, HealthCheckTabEntity) -> Unit {
    /**
     * Both the tree model and tab entity are ignored; the backend service view receives only the
     * context and service, keeping the shared signature.
     */
    @Composable override fun invoke(context: ElnoviaContext, service: Service<BackendServiceApi>, model: TreeModel<Any?>, entity: HealthCheckTabEntity) {
        context.backendServiceView(service)
    }
}
