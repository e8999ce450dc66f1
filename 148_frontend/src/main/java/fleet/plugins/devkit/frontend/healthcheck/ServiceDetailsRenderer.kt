/*
 * Declares how the frontend draws details for one remote service, given the service, a tree model
 * and the health-check tab.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable
import fleet.common.topology.Service
import fleet.rpc.RemoteApi
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

interface ServiceDetailsRenderer<T : RemoteApi<*>> {
  @Composable
  fun ElnoviaContext.render(service: Service<T>, tree: TreeModel<Any>, tab: HealthCheckTabEntity)
}
