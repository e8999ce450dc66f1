/*
 * Starts and stops a backend based on a boolean flag. When the flag is false, it stops the backend
 * and returns. When it is true, it installs the backend for the host, then follows the project
 * root's active solutions as a flow and launches one backend start for each solution that newly
 * appears.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.api.HostId
import fleet.api.extension
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.queryAsFlow
import fleet.kernel.waitFor
import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.entities.DotnetBackendEntity
import fleet.plugins.dotnet.workspace.startBackend
import fleet.plugins.dotnet.workspace.stopBackend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

internal class DotnetProjectConfiguratorEntityDefaultImplsClosure6(
  private val configurator: DotnetProjectConfiguratorEntity,
  private val hostId: HostId,
  private val projectRootEntity: SharedProjectRootEntity
) : suspend (CoroutineScope, Boolean) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, enabled: Boolean) {
    if (enabled) {
      configurator.installBackend(hostId)
    } else {
      stopBackend()
      return
    }

    var affectedSolutions = emptySet<ActiveSolutionFileEntity>()
    // Under supervisorScope, one failing start does not cancel the other launched starts or the
    // collection of the flow.
    supervisorScope {
      // Only solutions missing from the previous emission get started. For example, {A} then {A,
      // B} launches a start for B alone.
      queryAsFlow(DotnetProjectConfiguratorEntityDefaultImplsClosure6x1x1(projectRootEntity)).collect { activeSolutions ->
        (activeSolutions - affectedSolutions).forEach { activeSolution ->
          launch {
            withEntities(activeSolution) {
              // A .csproj solution waits until no running backend still serves a .csproj solution
              if (activeSolution.fileAddress.extension == "csproj") {
                waitFor {
                  DotnetBackendEntity.all().none {
                    it.activeSolution.fileAddress.extension == "csproj"
                  }
                }
              }
              startBackend(projectRootEntity, hostId, configurator.pluginScope, activeSolution)
            }
          }
        }
        // Each emission is compared only with the one before it. So {A}, then {}, then {A}
        // launches a start for A twice.
        affectedSolutions = activeSolutions
      }
    }
  }
}
