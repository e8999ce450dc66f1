package fleet.workspace

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.WorkspaceEntity
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.withLocalDbStorage
import fleet.common.workspaceDbStorageKey
import fleet.dock.api.LocalStorage
import fleet.dock.api.ShipBundle
import fleet.kernel.change
import fleet.rpc.core.Serialization

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext

/**
 * Loads the workspace's durable entities kept in local storage under its id (saved there while it runs; not under the
 * ship's id, which a server dock makes anew at each launch), brings entities stored in legacy forms up to date, then
 * starts the workspace server on the host id that a restored workspace was stored with (a server dock's own is new at
 * each run).
 */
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
    var result: Any? = null
    withLocalDbStorage(workspaceId.uid.id, workspaceDbStorageKey, currentCoroutineContext()[LocalStorage]!!.global.withPrefix("workspace"), serialization) {
      // Migration comes first, so nothing started below sees a legacy entity.
      migrateEntities()
      val hostId = change { WorkspaceEntity.singleOrNull()?.workspaceHostId } ?: workspaceHostId
      result = coroutineScope(WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1(serialization, host, port, localConnection, name, workspaceId, hostId, lobbyAddress,
                                                          sharedFsdInstanceDeferred, shipBundle, pluginsMode, provideMarketplaceRepository, body))
    }
    @Suppress("UNCHECKED_CAST")
    return result as T
  }
}
