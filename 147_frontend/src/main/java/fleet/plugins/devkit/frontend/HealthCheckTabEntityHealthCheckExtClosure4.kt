/*
 * Adapts fsServiceView to the shared four-argument composable function type, so callers can invoke
 * it like its sibling closures.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.common.FsService
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object HealthCheckTabEntityHealthCheckExtClosure4 : @Composable (ElnoviaContext, FsService, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
  @Composable override fun invoke(healthCheckRenderer: ElnoviaContext, fsService: FsService, model: TreeModel<Any>, healthCheckTab: HealthCheckTabEntity) {
    // Only the service and tab are forwarded; the tree model is ignored.
    healthCheckRenderer.fsServiceView(fsService = fsService, healthCheckTab = healthCheckTab)
  }
}
