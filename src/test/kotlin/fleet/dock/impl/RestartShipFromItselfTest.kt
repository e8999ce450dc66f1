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
import fleet.dock.connectors.withShip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals

class RestartShipFromItselfTest {
  // Restart Workspace asks the dock, from a coroutine of the workspace's own ship, to restart that ship: the new ship
  // started while the old one was still ending, and the window did not come back (or the program ended).
  @Test
  fun `a ship restarted from one of its own coroutines starts again once it has ended`(): Unit = runBlocking {
    val events = mutableListOf<String>()
    val job = Job()
    lateinit var scope: DockShipScope
    val launcher = object : ShipLauncher {
      override suspend fun withShip(shipType: ShipType, shipParams: ShipParams, transientShipParams: Map<String, Any?>, shipId: ShipId,
                                    body: suspend CoroutineScope.(Ship) -> Unit) = coroutineScope {
        val first = events.isEmpty()
        events += "start"
        // as the action Restart Workspace does, in the ship's frontend
        if (first) launch { scope.restartShip(shipId, null) }
        try {
          body(object : Ship {
            override val meta: Map<String, Any?> = emptyMap()
            override val state = MutableStateFlow(ShipState(emptyMap()))
            override fun perform(command: String, params: Map<String, Any>): Any? = null
          })
        }
        finally {
          withContext(NonCancellable) { delay(100) } // the frontend saves its files to the workspace as it ends
          events += "end"
        }
      }
    }
    scope = DockShipScope(CoroutineScope(coroutineContext + job), RecentShips()) { launcher }
    launch(job) {
      withShip(scope, ShipDescriptor(ShipVersion("1")), ShipType("local"), String.serializer(), "ws", TransientShipParameters.empty(),
               ShipId("s1")) { _, _, _ -> awaitCancellation() }
    }
    try {
      withTimeoutOrNull(3000) { while (events.size < 3) delay(20) }
      assertEquals(listOf("start", "end", "start"), events)
      assertEquals(setOf(ShipId("s1")), scope.ships.value.keys)
    }
    finally {
      job.cancel()
    }
  }
}
