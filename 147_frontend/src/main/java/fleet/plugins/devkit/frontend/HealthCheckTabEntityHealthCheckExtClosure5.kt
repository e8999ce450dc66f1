package fleet.plugins.devkit.frontend

import fleet.common.ExecService
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

/**
 * Renders the health check view for an ExecService entry; the tree model is unused and exists only
 * to match the common four-argument renderer shape.
 */
internal object HealthCheckTabEntityHealthCheckExtClosure5 : Function4<ElnoviaContext, ExecService, TreeModel<Any>, HealthCheckTabEntity, Unit> {
  override fun invoke(healthCheckRenderer: ElnoviaContext, execService: ExecService, model: TreeModel<Any>, healthCheckTab: HealthCheckTabEntity) {
    healthCheckRenderer.execServiceView(execService = execService, healthCheckTab = healthCheckTab)
  }
}
