/*
 * Adapts the configurator's solution-configuration service for one project root to a suspend
 * function that takes a coroutine scope. The call runs inside supervisorScope and returns only
 * once it completes.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.common.fs.SharedProjectRootEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.supervisorScope

internal class DotnetProjectConfiguratorServeProjectRootClosure2x1(
  private val configurator: DotnetProjectConfigurator,
  private val projectRootEntity: SharedProjectRootEntity,
): suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    supervisorScope {
      configurator.serveSolutionConfiguration(projectRootEntity)
    }
  }
}
