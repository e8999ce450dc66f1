package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.api.ExecApi
import fleet.common.topology.Service
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

// Service details renderer for exec services; the tree model is not used.
internal object TopologyViewTopologyRenderersClosure6 : @Composable (ElnoviaContext, Service<ExecApi>, TreeModel<Any?>, HealthCheckTabEntity) -> Unit {
    /**
     * The tree model is ignored because exec service views need only the service and tab; the
     * parameter keeps the shared renderer signature.
     */
    @Composable override fun invoke(context: ElnoviaContext, service: Service<ExecApi>, model: TreeModel<Any?>, tab: HealthCheckTabEntity) {
        context.execServiceView(service, tab)
    }
}
