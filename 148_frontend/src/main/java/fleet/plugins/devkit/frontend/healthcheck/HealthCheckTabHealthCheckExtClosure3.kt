/*
 * Renders the diagnostics view for a service inside a health check tab as a four-argument
 * composable object; only the service and tab are forwarded to the context.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.api.DiagnosticsApi
import fleet.common.topology.Service
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object HealthCheckTabHealthCheckExtClosure3 :
  @Composable (ElnoviaContext, Service<DiagnosticsApi>, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, service: Service<DiagnosticsApi>, model: TreeModel<Any>, tab: HealthCheckTabEntity) {
    context.diagnosticsServiceView(service, tab)
  }
}
