/*
 * Adapts execServiceView to the shared four-argument composable function type, so callers can
 * invoke it like its sibling closures.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.common.ExecService
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object HealthCheckTabEntityHealthCheckExtClosure5 : @Composable (ElnoviaContext, ExecService, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
  @Composable override fun invoke(healthCheckRenderer: ElnoviaContext, execService: ExecService, model: TreeModel<Any>, healthCheckTab: HealthCheckTabEntity) {
    // Only the ExecService and tab reach the view; the tree model goes unused.
    healthCheckRenderer.execServiceView(execService = execService, healthCheckTab = healthCheckTab)
  }
}
