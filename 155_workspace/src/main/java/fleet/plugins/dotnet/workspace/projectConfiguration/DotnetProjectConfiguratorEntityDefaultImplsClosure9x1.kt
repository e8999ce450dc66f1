/*
 * Keeps a .NET solution's configuration and platform in sync with a service while this scope
 * lives. It launches a helper job and watches the project root's solution parameters. Both run as
 * children of one coroutineScope, so invoke returns only when both end.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.kernel.queryAsFlow
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.entities.SolutionParametersEntity
import fleet.plugins.dotnet.workspace.services.SolutionConfigurationAndPlatformApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Implements a suspending function type, so an instance can be passed wherever a block taking a
 * CoroutineScope is expected.
 */
internal class DotnetProjectConfiguratorEntityDefaultImplsClosure9x1(
  private val service: Service<SolutionConfigurationAndPlatformApi>,
  private val projectRootEntity: SharedProjectRootEntity,
  private val activeSolutionFileEntity: ActiveSolutionFileEntity,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    coroutineScope {
      // Launched before collection starts, so the helper runs alongside the flow instead of
      // delaying it.
      launch(block = DotnetProjectConfiguratorEntityDefaultImplsClosure9x1x1x1(service, projectRootEntity, activeSolutionFileEntity))

      // Pushes the stored solution configuration and platform to the service whenever they change
      queryAsFlow {
        val properties = entityOnNonUniqueAttribute(SolutionParametersEntity.rootAttr, projectRootEntity)?.let {
          Pair(it.configuration, it.platform)
        }

        // No parameters entity for this root becomes (null, null), which the collector skips.
        properties ?: Pair(null, null)
      }.collectLatest { value ->
        val configuration = value.first ?: return@collectLatest
        val platform = value.second ?: return@collectLatest
        val api = service.api
        api.setConfigurationAndPlatform(configuration, platform)
      }
    }
  }
}
