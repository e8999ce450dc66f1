/*
 * Renders the JVM project model view for a service inside a health check tab, packaged as a
 * four-argument composable object; only the service and tab reach the view.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.common.topology.Service
import fleet.java.protocol.JvmProjectModelApi
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object HealthCheckTabHealthCheckExtClosure2 :
  @Composable (ElnoviaContext, Service<JvmProjectModelApi>, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, service: Service<JvmProjectModelApi>, model: TreeModel<Any>, tab: HealthCheckTabEntity) {
    context.jvmProjectModelServiceView(service, tab)
  }
}
