/*
 * Adapts backendIndexingStatusServiceView to the shared four-argument composable function type, so
 * the indexing status service renders through the same call shape as the other services.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.plugins.smartMode.common.BackendIndexingStatusService
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object HealthCheckTabEntityHealthCheckExtClosure8 : @Composable (ElnoviaContext, BackendIndexingStatusService, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
  @Composable override fun invoke(healthCheckRenderer: ElnoviaContext, backendIndexingStatusService: BackendIndexingStatusService, model: TreeModel<Any>, healthCheckTab: HealthCheckTabEntity) {
    // Only the service is passed; the model and tab are dropped.
    healthCheckRenderer.backendIndexingStatusServiceView(service = backendIndexingStatusService)
  }
}
