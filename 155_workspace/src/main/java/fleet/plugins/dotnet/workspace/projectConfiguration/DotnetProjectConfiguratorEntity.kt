package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.api.HostId
import fleet.common.currentWorkspace
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.withProjectRootSingleton
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.kernel.plugins.PluginScope
import fleet.kernel.queryAsFlow
import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.features.projectModel.dotnetConfiguratorId
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.workspace.services.SolutionConfigurationAndPlatformApi
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The .NET configurator: serves the solution configuration and the backend of each project root.
 */
interface DotnetProjectConfiguratorEntity : ProjectConfiguratorEntity {
  var pluginScope: PluginScope

  override val id: ConfiguratorId
    get() = dotnetConfiguratorId

  // Must equal the label given to backendController in DotnetWorkspacePlugin.
  override val label: String
    get() = "resharper-content-root"

  override val projectFilePatterns: List<Pattern>
    get() = listOf(Pattern("*.sln"), Pattern("*.slnx"), Pattern("*.csproj"))

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    coroutineScope {
      DotnetProjectConfiguratorEntityDefaultImplsClosure8(this@DotnetProjectConfiguratorEntity, projectRootEntity).invoke(this)
    }
  }

  suspend fun installBackend(hostId: HostId) {
    fleet.plugins.dotnet.workspace.installBackend(hostId, pluginScope)
  }

  /**
   * Starts a backend for each active solution of the root while smart mode is on; stops it when off.
   */
  suspend fun serveBackend(projectRootEntity: SharedProjectRootEntity) {
    val hostId = projectRootEntity.fileAddress.hostId
    val serve = DotnetProjectConfiguratorEntityDefaultImplsClosure6(this, hostId, projectRootEntity)
    coroutineScope {
      queryAsFlow { currentWorkspace()?.smartModeEnabled ?: false }
        .distinctUntilChanged()
        .collectLatest { enabled -> coroutineScope { serve(this, enabled) } }
    }
  }

  /**
   * Keeps the solution configuration and platform of the root in step with the backend's service.
   */
  suspend fun serveSolutionConfiguration(projectRootEntity: SharedProjectRootEntity) {
    withProjectRootSingleton(SolutionConfigurationAndPlatformApi, projectRootEntity) { service ->
      val activeSolution = entityOnNonUniqueAttribute(ActiveSolutionFileEntity.rootAttr, projectRootEntity) as ActiveSolutionFileEntity?
                           ?: return@withProjectRootSingleton
      withEntities(activeSolution) {
        coroutineScope {
          DotnetProjectConfiguratorEntityDefaultImplsClosure9x1(service, projectRootEntity, activeSolution).invoke(this)
        }
      }
    }
  }
}
