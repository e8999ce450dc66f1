/*
 * Adapts diagnosticsServiceView to the shared four-argument composable function type, so a
 * DiagnosticsService renders through the same call shape as the other services.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.plugins.smartMode.common.DiagnosticsService
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object HealthCheckTabEntityHealthCheckExtClosure9 : @Composable (ElnoviaContext, DiagnosticsService, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
  @Composable override fun invoke(healthCheckRenderer: ElnoviaContext, diagnosticsService: DiagnosticsService, model: TreeModel<Any>, healthCheckTab: HealthCheckTabEntity) {
    // Service and tab are forwarded; the model is unused.
    healthCheckRenderer.diagnosticsServiceView(diagnosticsService = diagnosticsService, healthCheckTab = healthCheckTab)
  }
}
