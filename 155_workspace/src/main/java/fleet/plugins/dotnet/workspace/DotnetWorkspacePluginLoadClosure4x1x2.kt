/*
 * Watches the current workspace's smart mode setting and installs the backend for the request's
 * host whenever the query emits true.
 */
package fleet.plugins.dotnet.workspace

import fleet.common.currentWorkspace
import fleet.kernel.plugins.PluginScope
import fleet.kernel.queryAsFlow
import fleet.plugins.dotnet.common.entities.DownloadDotnetBackendRequestEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class DotnetWorkspacePluginLoadClosure4x1x2(
  private val request: DownloadDotnetBackendRequestEntity,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // A null value, when there is no current workspace, counts as off, and collectLatest cancels a
    // running install when a new value arrives.
    queryAsFlow { currentWorkspace()?.smartModeEnabled }.collectLatest { smartMode ->
      if (smartMode == true) {
        installBackend(request.hostId, pluginScope)
      }
    }
  }
}
