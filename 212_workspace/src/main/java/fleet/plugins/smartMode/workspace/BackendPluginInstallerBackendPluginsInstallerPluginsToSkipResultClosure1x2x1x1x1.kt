/*
 * Installs the plugin references listed in the captured backend requirements through the service.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.RpcResult
import fleet.plugins.smartMode.common.BackendPluginsService
import fleet.plugins.smartMode.protocol.BackendPluginFailure
import fleet.plugins.smartMode.protocol.BackendRequirements
import kotlinx.coroutines.CoroutineScope

internal class BackendPluginInstallerBackendPluginsInstallerPluginsToSkipResultClosure1x2x1x1x1(
  private val pluginsService: BackendPluginsService,
  private val backendRequirements: BackendRequirements,
) : suspend (CoroutineScope) -> RpcResult<Unit, BackendPluginFailure> {
  override suspend fun invoke(scope: CoroutineScope): RpcResult<Unit, BackendPluginFailure> {
    // The RPC result, success or failure, goes back unchanged to the caller, and the scope
    // argument is not used.
    return pluginsService.install(backendRequirements.pluginReferences)
  }
}
