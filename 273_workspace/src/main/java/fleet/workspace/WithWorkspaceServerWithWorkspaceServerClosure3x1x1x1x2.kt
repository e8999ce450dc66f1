/*
 * Starts a workspace server for a new workspace entity and runs the caller's body inside it,
 * packaged as a suspend function applied to a coroutine scope. The entity is contributed under the
 * WorkspacePlugin scope, and a coroutine bound to it is launched. A server engine then starts on
 * the given host and port. Once the engine reports its actual address, that address is recorded
 * through a kernel change, an FSD instance is served there, and the body runs inside a saga scope.
 */
package fleet.workspace

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.commonInstructionSet
import fleet.common.initWorkspaceEntity
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.ShipBundle
import fleet.kernel.change
import fleet.kernel.plugins.contribute
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.sagaScope
import fleet.kernel.transactor
import fleet.rpc.core.Serialization
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

internal class WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x2<T>(
  private val host: String,
  private val port: Int,
  private val localConnection: LocalConnection,
  private val name: String?,
  private val workspaceId: WorkspaceId,
  private val workspaceHostId: HostId,
  private val lobbyAddress: String,
  private val serialization: Serialization,
  private val sharedFsdInstanceDeferred: Deferred<SharedFsdInstance>?,
  private val shipBundle: ShipBundle,
  private val pluginsMode: PluginConfigResolutionMode,
  private val provideMarketplaceRepository: Boolean,
  private val body: suspend CoroutineScope.(LocalWorkspace) -> T,
) : suspend (CoroutineScope) -> T {
  override suspend fun invoke(coroutineScope: CoroutineScope): T {
    val kernel = transactor()
    // Entity creation and service registration share one contribute block, and because also
    // returns its receiver, entity is the initialised workspace entity.
    val entity = findPluginScope(WorkspacePlugin).contribute {
      initWorkspaceEntity(name, workspaceId, workspaceHostId, lobbyAddress).also {
        registerWorkspaceServices(workspaceId, kernel, localConnection, commonInstructionSet, serialization)
      }
    }
    // The coroutine is launched into the caller's scope rather than the server block, so invoke
    // continues without waiting for it.
    coroutineScope.launch(block = WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x2x1(entity))

    // The address passed to this callback, not the requested host and port, is the one logged,
    // stored by change and handed to FSD serving.
    return withServerEngine(host, port, localConnection.requestDispatcher) { realAddress ->
      change(WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x2x2x1(entity, realAddress))
      println("Workspace Server listening to ${realAddress.host}:${realAddress.port}")

      // Serve through the shared FSD instance only when one was provided
      val sharedFsdInstance = sharedFsdInstanceDeferred?.await()
      // A fresh random UID is generated on every call, and the saga scope's result is the last
      // expression of both enclosing blocks.
      withFsdInstanceServing(sharedFsdInstance, realAddress, workspaceHostId, UID.random()) {
        sagaScope(
          WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x2x2x2x1(
            localConnection,
            serialization,
            shipBundle,
            pluginsMode,
            provideMarketplaceRepository,
            body,
            realAddress
          )
        )
      }
    }
  }
}
