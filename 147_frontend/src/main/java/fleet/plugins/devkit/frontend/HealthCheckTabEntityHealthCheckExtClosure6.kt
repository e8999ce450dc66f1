/*
 * Adapts backendServiceView to the shared four-argument composable function type, using only the
 * context and the BackendService.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.common.BackendService
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object HealthCheckTabEntityHealthCheckExtClosure6 : @Composable (ElnoviaContext, BackendService, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
  @Composable override fun invoke(healthCheckRenderer: ElnoviaContext, backendService: BackendService, _model: TreeModel<Any>, _healthCheckTab: HealthCheckTabEntity) {
    // Model and tab only match the type; neither is passed on.
    healthCheckRenderer.backendServiceView(backendService)
  }
}
