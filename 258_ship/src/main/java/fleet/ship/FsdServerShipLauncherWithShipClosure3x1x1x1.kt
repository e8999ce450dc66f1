/*
 * Adapts a ship body into a suspend function of a coroutine scope. Invoking it binds the workspace
 * HTTP server to the configured host and port, using the local connection's request dispatcher. It
 * then waits for the shared FSD instance and serves it against the bound address. The body,
 * wrapped with that address, runs inside the serving.
 */
package fleet.ship

import fleet.api.HostId
import fleet.dock.api.Ship
import fleet.dock.connectors.FsdServerParams
import fleet.util.UID
import fleet.workspace.RealAddress
import fleet.workspace.withFsdInstanceServing
import fleet.workspace.workspaceHttpServer
import kotlinx.coroutines.CoroutineScope

// Starts the workspace HTTP server and serves a shared FSD instance on its address under a fresh route.
internal class FsdServerShipLauncherWithShipClosure3x1x1x1(
  private val shipParams: FsdServerParams,
  private val localConnection: LocalConnection,
  private val localFsd: LocalFsd,
  private val myHostId: HostId,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope argument p1 is not used, and every call draws a new random route UID.
   */
  override suspend fun invoke(p1: CoroutineScope) {
    // All serving happens inside use, so the bound address is only valid within this block.
    workspaceHttpServer(
      shipParams.host,
      shipParams.port,
      localConnection.requestDispatcher,
    ).use { address: RealAddress ->
      withFsdInstanceServing(
        sharedFsdInstance = localFsd.sharedFsdInstanceDeferred.await(),
        rpcConnect = address,
        myHostId = myHostId,
        fsdRouteUID = UID.random(),
        function = FsdServerShipLauncherWithShipClosure3x1x1x1x1x1(body, address),
      )
    }
  }
}
