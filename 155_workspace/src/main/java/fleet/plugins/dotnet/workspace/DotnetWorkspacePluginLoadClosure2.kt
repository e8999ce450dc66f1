package fleet.plugins.dotnet.workspace

import fleet.api.HostId
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.plugins.smartMode.workspace.BackendController
import kotlinx.coroutines.CoroutineScope

// Runs the backend block directly, without any extra setup.
internal object DotnetWorkspacePluginLoadClosure2 : BackendController {
  /**
   * Adds no setup or teardown around the block, so the backend runs exactly as long as cc does.
   */
  override suspend fun CoroutineScope.runBackend(id: HostId, requirements: BackendRequirements, cc: suspend () -> Unit) {
    cc()
  }
}
