package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.api.HostId
import fleet.common.currentWorkspace
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.withProjectRootSingleton
import fleet.kernel.plugins.PluginScope
import fleet.kernel.queryAsFlow
import fleet.plugins.dotnet.workspace.services.SolutionConfigurationAndPlatformApi
import fleet.plugins.smartMode.workspace.ProjectConfigurator
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class DotnetProjectConfigurator(val pluginScope: PluginScope) : ProjectConfigurator {
  override val projectFilePatterns: List<Pattern>
    get() = listOf(Pattern("*.sln"), Pattern("*.slnx"), Pattern("*.csproj"))

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    coroutineScope {
      launch { DotnetProjectConfiguratorServeProjectRootClosure2x1(this@DotnetProjectConfigurator, projectRootEntity).invoke(this) }
      launch { DotnetProjectConfiguratorServeProjectRootClosure2x2(this@DotnetProjectConfigurator, projectRootEntity).invoke(this) }
    }
  }

  suspend fun installBackend(hostId: HostId) {
    fleet.plugins.dotnet.workspace.installBackend(hostId, pluginScope)
  }

  suspend fun serveBackend(projectRootEntity: SharedProjectRootEntity) {
    val hostId = projectRootEntity.fileAddress.hostId
    val serve = DotnetProjectConfiguratorServeBackendClosure3(this, hostId, projectRootEntity)
    coroutineScope {
      queryAsFlow { currentWorkspace()?.smartModeEnabled ?: false }
        .distinctUntilChanged()
        .collectLatest { enabled -> coroutineScope { serve(this, enabled) } }
    }
  }

  suspend fun serveSolutionConfiguration(projectRootEntity: SharedProjectRootEntity) {
    withProjectRootSingleton(SolutionConfigurationAndPlatformApi, projectRootEntity, DotnetProjectConfiguratorServeSolutionConfigurationClosure2(projectRootEntity))
  }
}
