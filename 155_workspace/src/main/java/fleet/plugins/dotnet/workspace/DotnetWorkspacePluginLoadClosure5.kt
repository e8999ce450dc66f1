/*
 * Registers workspace-side implementations of the active solution and build APIs on the given
 * registration. The settings API is registered only when the system property
 * fleet.dotnet.isTestMode is absent.
 */
package fleet.plugins.dotnet.workspace

import fleet.common.topology.ApiRegistration
import fleet.common.topology.register
import fleet.plugins.dotnet.common.api.ActiveSolutionApi
import fleet.plugins.dotnet.common.api.DotnetBuildApi
import fleet.plugins.dotnet.common.api.ReSharperSettingsApi
import fleet.plugins.dotnet.workspace.build.WorkspaceDotnetBuildApi
import fleet.plugins.dotnet.workspace.services.WorkspaceActiveSolutionApi
import fleet.plugins.dotnet.workspace.settings.WorkspaceReSharperSettingsApi
import kotlinx.coroutines.CoroutineScope

internal object DotnetWorkspacePluginLoadClosure5 : (ApiRegistration, CoroutineScope) -> Unit {
  override fun invoke(workspaceServices: ApiRegistration, scope: CoroutineScope) {
    // Each registration pairs an API key with a new implementation instance, created when this
    // closure runs.
    workspaceServices.register(ActiveSolutionApi, WorkspaceActiveSolutionApi())
    workspaceServices.register(DotnetBuildApi, WorkspaceDotnetBuildApi())
    // settings API is not registered in test mode
    if (System.getProperty("fleet.dotnet.isTestMode") == null) {
      workspaceServices.register(ReSharperSettingsApi, WorkspaceReSharperSettingsApi())
    }
  }
}
