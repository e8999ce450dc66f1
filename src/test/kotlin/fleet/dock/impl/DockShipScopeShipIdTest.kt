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
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull

class DockShipScopeShipIdTest {
  private class StateShip : Ship {
    override val meta: Map<String, Any?> = emptyMap()
    override val state = MutableStateFlow(ShipState(mapOf("workspaceId" to "w1")))
    override fun perform(command: String, params: Map<String, Any>): Any? = null
  }

  @Test
  fun `a ship runs under the id withShip gives it and ends when it shuts itself down`(): Unit = runBlocking {
    val recentShips = RecentShips()
    val job = Job()
    lateinit var scope: DockShipScope
    var launchedId: ShipId? = null
    // Like a frontend whose last window closes: one of the ship's own coroutines shuts the ship down, uncancellably.
    val launcher = object : ShipLauncher {
      override suspend fun withShip(shipType: ShipType, shipParams: ShipParams, transientShipParams: Map<String, Any?>, shipId: ShipId,
                                    body: suspend CoroutineScope.(Ship) -> Unit) = coroutineScope {
        launchedId = shipId
        launch { withContext(NonCancellable) { scope.ships.value.getValue(shipId).handle.shutdown() } }
        body(StateShip())
      }
    }
    scope = DockShipScope(CoroutineScope(coroutineContext + job), recentShips) { launcher }
    val run = launch(job) {
      withShip(scope, ShipDescriptor(ShipVersion("1")), ShipType("REMOTE"), String.serializer(), "a", TransientShipParameters.empty(),
               ShipId("s1")) { _, _, handle -> handle.join() }
    }
    try {
      assertNotNull(withTimeoutOrNull(5000) { run.join() }, "the ship outlived its own shutdown")
      assertEquals(ShipId("s1"), launchedId)
      assertEquals(emptySet(), scope.ships.value.keys)
      assertEquals(setOf(ShipId("s1")), recentShips.state.value.keys)
    }
    finally {
      job.cancel()
    }
  }
}
