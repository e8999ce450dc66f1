package fleet.workspace

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.ShipBundle
import fleet.rpc.core.Serialization
import fleet.kernel.change

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope

/** Marks the workspace storage snapshot as ready, then registers and serves the workspace. */
internal class WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1<T>(
  private val serialization: Serialization,
  private val host: String,
  private val port: Int,
  private val localConnection: LocalConnection,
  private val name: String?,
  private val workspaceId: WorkspaceId,
  private val workspaceHostId: HostId,
  private val lobbyAddress: String,
  private val sharedFsdInstanceDeferred: Deferred<SharedFsdInstance>?,
  private val shipBundle: ShipBundle,
  private val pluginsMode: PluginConfigResolutionMode,
  private val provideMarketplaceRepository: Boolean,
  private val body: suspend CoroutineScope.(LocalWorkspace) -> T,
) : suspend (CoroutineScope) -> T {
  override suspend fun invoke(scope: CoroutineScope): T {
    // Clients wait for this marker before they start their sagas.
    change(WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x1)
    return coroutineScope(
      WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x2(host, port, localConnection, name, workspaceId, workspaceHostId, lobbyAddress,
                                                             serialization, sharedFsdInstanceDeferred, shipBundle, pluginsMode,
                                                             provideMarketplaceRepository, body))
  }
}
