package fleet.workspace

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.ShipBundle
import fleet.rpc.core.Serialization
import fleet.tracing.spannedScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/** Runs the workspace server inside the workspace transactor view, in a traced span. */
internal class WithWorkspaceServerWithWorkspaceServerClosure3x1<T>(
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
    return spannedScope("withWorkspaceServer",
                        body = WithWorkspaceServerWithWorkspaceServerClosure3x1x1(serialization, host, port, localConnection, name, workspaceId, workspaceHostId, lobbyAddress,
                                                        sharedFsdInstanceDeferred, shipBundle, pluginsMode, provideMarketplaceRepository, body))
  }
}
