package fleet.workspace

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.ShipBundle
import fleet.rpc.core.Serialization

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope

/** Brings entities stored in legacy forms up to date, then starts the workspace server. */
internal class WithWorkspaceServerWithWorkspaceServerClosure3x1x1<T>(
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
    // Migration comes first, so nothing started below sees a legacy entity.
    migrateEntities()
    return coroutineScope(WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1(serialization, host, port, localConnection, name, workspaceId, workspaceHostId, lobbyAddress,
                                                        sharedFsdInstanceDeferred, shipBundle, pluginsMode, provideMarketplaceRepository, body))
  }
}
