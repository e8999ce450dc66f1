/*
 * Makes one install call for a fixed set of plugin references on a backend plugins service. It
 * then passes the result to handleResult, labelled as an installation, together with the host the
 * service provider runs on.
 */
package fleet.plugins.smartMode.workspace

import fleet.common.topology.Service
import fleet.plugins.smartMode.protocol.BackendKind
import fleet.plugins.smartMode.protocol.BackendPluginReference
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class BackendPluginInstallerBackendPluginsInstallerClosure1x2x2x1(
  private val pluginReferences: Set<BackendPluginReference>,
  private val backendKind: BackendKind,
  private val pluginsService: Service<BackendPluginsApi>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The RpcResult from the durable call goes to handleResult whether it succeeded or failed.
    val result = durable {
      pluginsService.api.install(pluginReferences)
    }
    handleResult(result, pluginReferences, backendKind, pluginsService.provider.endpoint.runningOnHostId, "installation")
  }
}
