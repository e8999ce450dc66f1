/*
 * Serves solution configuration and platform requests for one project root by finding the root's
 * active solution file entity, then running a launched task beside a collection of a query flow,
 * all sharing the same service.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.kernel.queryAsFlow
import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.workspace.services.SolutionConfigurationAndPlatformApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class DotnetProjectConfiguratorServeSolutionConfigurationClosure2(private val projectRootEntity: SharedProjectRootEntity) : suspend (Service<SolutionConfigurationAndPlatformApi>) -> Unit {
  override suspend fun invoke(service: Service<SolutionConfigurationAndPlatformApi>) {
    // Nothing is served when no active solution file entity is tied to this root.
    val activeSolutionFileEntity = entityOnNonUniqueAttribute(ActiveSolutionFileEntity.rootAttr, projectRootEntity) as ActiveSolutionFileEntity? ?: return
    // Runs only while the active solution file entity is alive
    withEntities(activeSolutionFileEntity) {
      // Keeps invoke suspended until both the launched task and the collection finish.
      coroutineScope {
        launch(block = DotnetProjectConfiguratorServeSolutionConfigurationClosure2x1x1x1(service, projectRootEntity, activeSolutionFileEntity)::invoke)
        // collectLatest cancels handling of an older query result once a newer one arrives.
        queryAsFlow(DotnetProjectConfiguratorServeSolutionConfigurationClosure2x1x1x2(projectRootEntity)::invoke)
          .collectLatest(DotnetProjectConfiguratorServeSolutionConfigurationClosure2x1x1x3(service)::invoke)
      }
    }
  }
}
