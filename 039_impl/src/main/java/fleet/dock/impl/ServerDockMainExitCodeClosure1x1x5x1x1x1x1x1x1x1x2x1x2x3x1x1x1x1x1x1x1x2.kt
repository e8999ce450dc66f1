/*
 * Runs once a ship scope and recent ships are available. It publishes both to waiting Deferreds,
 * then launches either the ship named in a request file or the default workspace, then stays
 * suspended until the dock's exit completes.
 */
package fleet.dock.impl

import fleet.dock.api.DockExit
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.api.ShipState
import fleet.dock.api.ShipType
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.LaunchShipRequest
import fleet.dock.connectors.WorkspaceServerParams
import fleet.dock.connectors.empty
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.launchShip
import fleet.preferences.fleetProperty
import fleet.util.serialization.defaultJson
import java.nio.file.Path
import kotlin.io.path.readText
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.JsonElement

internal class ServerDockMainExitCodeClosure1x1x5x1x1x1x1x1x1x1x2x1x2x3x1x1x1x1x1x1x1x2(
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val args: Array<String>,
  private val shutdown: DockExit,
) : suspend (CoroutineScope, ShipScope, RecentShips) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, shipScope: ShipScope, recentShips: RecentShips) {
    // Completing these first releases any coroutine awaiting them before the launches below. A
    // second complete on the same Deferred returns false and keeps the first value.
    shipScopeDeferred.complete(shipScope)
    recentShipsDeferred.complete(recentShips)

    val noDefaultWorkspace = "--noDefaultWorkspace" in args
    // A launcher's request file (fleet.dock.launchShipRequest) names the ship to launch instead of the default
    // workspace; the dock prints the ship's state once it listens, for the launcher to read where.
    val launchShipRequest = fleetProperty("fleet.dock.launchShipRequest")
      ?.let { defaultJson.decodeFromString(LaunchShipRequest.serializer(), Path.of(it).readText()) }
    if (launchShipRequest != null) {
      // The params arrive as raw JSON text and go through JsonElement's serializer, so the request
      // file sets the params type name but no Kotlin class.
      val ship = shipScope.launchShip(launchShipRequest.shipDescriptor, ShipType(launchShipRequest.paramsType), JsonElement.serializer(),
                                      defaultJson.parseToJsonElement(launchShipRequest.paramsJson)).await().await()
      println(defaultJson.encodeToString(ShipState.serializer(), ship.state.first { "workspacePort" in it.data }))
    }
    else if (!noDefaultWorkspace) {
      shipScope.launchShip(
        getDefaultShipDescriptor(scope.coroutineContext),
        WorkspaceServerParams.type,
        WorkspaceServerParams.serializer(),
        WorkspaceServerParams.WorkspaceArgs(args = args.toList()),
        TransientShipParameters.empty(),
      )
    }
    // a timeout is only set when no default workspace was launched
    val timeout = if (noDefaultWorkspace) 60000L else 0L
    // Waiting on shutdown keeps this closure suspended for the dock's lifetime. A request-file
    // launch without the flag still gets timeout 0.
    withWatchDog(timeout = timeout) { shutdown.join() }
  }
}
