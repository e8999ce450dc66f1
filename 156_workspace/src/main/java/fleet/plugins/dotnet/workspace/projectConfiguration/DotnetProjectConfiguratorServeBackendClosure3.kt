/*
 * When enabled, installs the backend for the host, then follows the project root's set of active
 * solution files and starts a backend for each newly active solution in its own child coroutine.
 * When disabled, it only calls stopBackend and returns.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.api.HostId
import fleet.api.extension
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.queryAsFlow
import fleet.kernel.waitFor
import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.workspace.startBackend
import fleet.plugins.dotnet.workspace.stopBackend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

internal class DotnetProjectConfiguratorServeBackendClosure3(
  private val configurator: DotnetProjectConfigurator,
  private val hostId: HostId,
  private val projectRootEntity: SharedProjectRootEntity,
): suspend (CoroutineScope, Boolean) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, enabled: Boolean) {
    if (!enabled) {
      stopBackend()
      return
    }

    configurator.installBackend(hostId)
    // Starts empty so the first emission treats every active solution as new.
    var old = emptySet<ActiveSolutionFileEntity>()
    // A supervisor scope keeps one failing backend launch from cancelling the collection or its
    // sibling launches.
    supervisorScope {
      queryAsFlow(DotnetProjectConfiguratorServeBackendClosure3x1x1(projectRootEntity))
        .collect { element: Set<ActiveSolutionFileEntity> ->
          // only solutions that appeared since the previous emission get a backend
          val delta = element - old
          old = element
          for (activeSolution in delta) {
            launch {
              withEntities(activeSolution) {
                // Solutions given as a .csproj file wait on the condition object before their
                // backend starts; all others start at once.
                if (activeSolution.fileAddress.extension == "csproj") {
                  waitFor(DotnetProjectConfiguratorServeBackendClosure3x1x2x1x1x1)
                }
                startBackend(projectRootEntity, hostId, configurator.pluginScope, activeSolution)
              }
            }
          }
        }
    }
  }
}
