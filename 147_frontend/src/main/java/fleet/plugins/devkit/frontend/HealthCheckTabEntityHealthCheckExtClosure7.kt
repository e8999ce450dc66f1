/*
 * Adapts backendPluginsServiceView to the shared four-argument composable function type, so a
 * BackendPluginsService renders through the same call shape as the other services.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.plugins.smartMode.common.BackendPluginsService
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object HealthCheckTabEntityHealthCheckExtClosure7 : @Composable (ElnoviaContext, BackendPluginsService, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
  @Composable override fun invoke(healthCheckRenderer: ElnoviaContext, backendPluginsService: BackendPluginsService, model: TreeModel<Any>, healthCheckTab: HealthCheckTabEntity) {
    // The tab is forwarded with the service; the model is not.
    healthCheckRenderer.backendPluginsServiceView(pluginsService = backendPluginsService, healthCheckTab = healthCheckTab)
  }
}
