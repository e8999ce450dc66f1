/*
 * Renders the Rosetta view for a service as a four-argument composable object; only the service is
 * forwarded, while the tree model and tab entity are not passed on.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.common.topology.Service
import fleet.plugins.misc.protocol.workspace.RosettaApi
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object HealthCheckTabHealthCheckExtClosure4 :
  @Composable (ElnoviaContext, Service<RosettaApi>, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, service: Service<RosettaApi>, model: TreeModel<Any>, entity: HealthCheckTabEntity) {
    context.rosettaServiceView(service)
  }
}
