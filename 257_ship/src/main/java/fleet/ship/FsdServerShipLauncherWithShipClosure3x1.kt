/*
 * Nests four scopes, innermost last: a request dispatcher built from the serialization, the
 * topology API on its local connection, a server engine on the configured host and port, and the
 * shared fsd instance served at the engine's address. body runs innermost, so serving lasts
 * exactly as long as body does.
 */
package fleet.ship

import fleet.api.HostId
import fleet.dock.api.Ship
import fleet.dock.api.ShipState
import fleet.dock.connectors.FsdServerParams
import fleet.rpc.core.Serialization
import fleet.util.UID
import fleet.workspace.withFsdInstanceServing
import fleet.workspace.withServerEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Serves the shared fsd instance on the configured host and port and hands a placeholder ship to [body].
 */
internal class FsdServerShipLauncherWithShipClosure3x1(
  private val serialization: Serialization,
  private val shipParams: FsdServerParams,
  private val localFsd: LocalFsd,
  private val myHostId: HostId,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    withServerRequestDispatcher(serialization) { localConnection ->
      withTopologyApi(localConnection, serialization) {
        // Ship state below reports realAddress from the engine, not shipParams.host and port, so
        // clients see the address the engine actually reports.
        withServerEngine(shipParams.host, shipParams.port, localConnection.requestDispatcher) { realAddress ->
          localFsd.sharedFsdInstanceDeferred.await().withFsdInstanceServing(realAddress, myHostId, UID.random()) {
            val ship = object : Ship {
              override val meta: Map<String, Any?> = emptyMap()
              // The state flow is never updated after creation. Port is stringified because state
              // values are strings, for example 8080 becomes "8080".
              override val state: StateFlow<ShipState> =
                MutableStateFlow(ShipState(mapOf("NotPersistentKey" to "true", "workspaceHost" to realAddress.host, "workspacePort" to realAddress.port.toString())))

              // Any command fails with IllegalStateException, which the Nothing return type
              // expresses.
              override fun perform(command: String, params: Map<String, Any>): Nothing {
                error("not implemented")
              }
            }

            body(ship)

            // This line runs only after body returns normally.
            FsdServerShipLauncher.logger.info { "Shutting down fsd server ship" }
          }
        }
      }
    }
  }
}
