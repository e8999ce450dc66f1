package fleet.plugins.smartMode.frontend

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.SharedChangeScope
import fleet.plugins.smartMode.common.AdhocProjectConfiguration

/**
 * Shared change that attaches the adhoc configurator to the given project root.
 */
internal class ProjectRootActivationActivateProjectRootClosure3x1x2(
  private val root: SharedProjectRootEntity,
  private val adhocProjectConfiguration: AdhocProjectConfiguration,
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    scope.configuratorUpdate(root, adhocProjectConfiguration)
  }
}
