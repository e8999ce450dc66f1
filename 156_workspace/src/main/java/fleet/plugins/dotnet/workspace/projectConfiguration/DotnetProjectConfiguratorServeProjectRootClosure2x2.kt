/*
 * Wraps the captured configurator and project root so that invoking it asks the configurator to
 * serve the backend for that root.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.common.fs.SharedProjectRootEntity
import kotlinx.coroutines.CoroutineScope

class DotnetProjectConfiguratorServeProjectRootClosure2x2(
  private val configurator: DotnetProjectConfigurator,
  private val projectRootEntity: SharedProjectRootEntity,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    configurator.serveBackend(projectRootEntity)
  }
}
