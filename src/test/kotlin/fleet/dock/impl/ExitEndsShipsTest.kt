package fleet.dock.impl

import fleet.dock.api.RecentShips
import fleet.dock.api.Ship
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.api.ShipLauncher
import fleet.dock.api.ShipParams
import fleet.dock.api.ShipState
import fleet.dock.api.ShipType
import fleet.dock.api.ShipVersion
import fleet.dock.api.TransientShipParameters
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class ExitEndsShipsTest {
  @Test
  fun `on exit a ship's frontend ends while its workspace still runs`(): Unit = runBlocking {
    val workspaceRanAtFrontendEnd = CompletableDeferred<Boolean>()
    // A local workspace ship: the workspace's worker runs around the frontend, which saves to it when it ends.
    val launcher = object : ShipLauncher {
      override suspend fun withShip(shipType: ShipType, shipParams: ShipParams, transientShipParams: Map<String, Any?>, shipId: ShipId,
                                    body: suspend CoroutineScope.(Ship) -> Unit) = coroutineScope {
        val worker = launch { awaitCancellation() }
        try {
          body(object : Ship {
            override val meta: Map<String, Any?> = emptyMap()
            override val state = MutableStateFlow(ShipState(emptyMap()))
            override fun perform(command: String, params: Map<String, Any>): Any? = null
          })
        }
        finally {
          workspaceRanAtFrontendEnd.complete(worker.isActive)
        }
      }
    }
    val exitCode = withTimeout(10_000) {
      withDockExit("test dock", timeoutMs = 5_000) { exit ->
        val ships = DockShipScope(this, RecentShips()) { launcher }
        ships.launchShip(ShipDescriptor(ShipVersion("1")), ShipType("local"), String.serializer(), "ws", TransientShipParameters.empty())
          .await().await()
        exit.quit(0) // as Exit does
        awaitCancellation()
      }
    }
    assertEquals(0, exitCode)
    assertTrue(workspaceRanAtFrontendEnd.await())
  }
}
