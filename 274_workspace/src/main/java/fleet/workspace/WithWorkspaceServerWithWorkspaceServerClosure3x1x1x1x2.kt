/*
 * Runs the workspace server setup inside a caller's coroutine scope. It first contributes a
 * workspace entity to the workspace plugin scope and starts a background job for that entity. It
 * then opens the HTTP server, stores the bound address on the entity in a change, and serves
 * through the FSD instance, handing it the caller's body. The server stays open only for the
 * duration of that serving call.
 */
package fleet.workspace

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.ShipBundle
import fleet.kernel.change
import fleet.kernel.plugins.contribute
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.transactor
import fleet.rpc.core.Serialization
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

/**
 * Registers the workspace entity, starts the workspace HTTP server and,
 * once its address is known, serves the workspace through the FSD instance.
 */
internal class WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x2(
  private val host: String,
  private val port: Int,
  private val localConnection: LocalConnection,
  private val name: String,
  private val workspaceId: WorkspaceId,
  private val workspaceHostId: HostId,
  private val lobbyAddress: String,
  private val serialization: Serialization,
  private val sharedFsdInstanceDeferred: Deferred<SharedFsdInstance?>?,
  private val shipBundle: ShipBundle,
  private val pluginsMode: PluginConfigResolutionMode,
  private val provideMarketplaceRepository: Boolean,
  private val body: suspend CoroutineScope.(Any?) -> Any?,
) : suspend (CoroutineScope) -> Any? {

  override suspend fun invoke(scope: CoroutineScope): Any? {
    // The transactor is read once here and handed to the entity contribution.
    val system = transactor()
    val workspaceEntity = findPluginScope(WorkspacePlugin).contribute(
      WithWorkspaceServerWithWorkspaceServerWorkspaceEntityClosure3x1x1x1x2x1x1(
        name,
        workspaceId,
        workspaceHostId,
        lobbyAddress,
        system,
        localConnection,
        serialization
      )
    )

    // Launched in the caller's scope, so this job runs alongside the server and is not awaited
    // here.
    scope.launch(block = WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x2x1(workspaceEntity))

    // `use` closes the server when serving returns or throws. Its value is what this method
    // returns.
    return workspaceHttpServer(
      host, port, localConnection.requestDispatcher
    ).use { realServeWorkspaceAddress ->
      change(WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x2x2x1(workspaceEntity, realServeWorkspaceAddress))
      // Prints the address reported by the started server, not the configured host and port.
      println("Workspace Server listening to ${realServeWorkspaceAddress.host}:${realServeWorkspaceAddress.port}")
      // If no deferred was given, null is passed. Otherwise this suspends until the shared
      // instance resolves. A new random UID is made on each invocation.
      withFsdInstanceServing(
        sharedFsdInstanceDeferred?.await(),
        realServeWorkspaceAddress,
        workspaceHostId,
        UID.random(),
        block = WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x2x2x2(
          localConnection,
          serialization,
          shipBundle,
          pluginsMode,
          provideMarketplaceRepository,
          body,
          realServeWorkspaceAddress
        )
      )
    }
  }
}
