package fleet.dock.connectors

import fleet.dock.api.RecentShips
import fleet.dock.api.Ship
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.api.ShipLauncher
import fleet.dock.api.ShipParams
import fleet.dock.api.ShipState
import fleet.dock.api.ShipType
import fleet.dock.api.ShipVersion
import fleet.dock.impl.DockShipScope
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class LaunchWelcomeScreenTest {
  // The supervisor stores its welcome window when it closes: one launched to show a welcome screen must not bring that
  // window back beside the new one.
  @Test
  fun `a supervisor launched for the welcome screen does not recover its stored windows`(): Unit = runBlocking {
    val launched = mutableListOf<ShipParams>()
    val launcher = object : ShipLauncher {
      override suspend fun withShip(shipType: ShipType, shipParams: ShipParams, transientShipParams: Map<String, Any?>, shipId: ShipId,
                                    body: suspend CoroutineScope.(Ship) -> Unit) {
        launched += shipParams
        body(CoroutineScope(coroutineContext), object : Ship {
          override val meta: Map<String, Any?> = emptyMap()
          override val state = MutableStateFlow(ShipState(emptyMap()))
          override fun perform(command: String, params: Map<String, Any>): Any? = null
        })
        awaitCancellation()
      }
    }
    val job = Job()
    try {
      val scope = DockShipScope(CoroutineScope(coroutineContext + job), RecentShips()) { launcher }
      launchWelcomeScreen(scope, ShipDescriptor(ShipVersion("1")))
      assertEquals(listOf(false), launched.map { defaultJson.decodeFromString(SupervisorShipParams.serializer(), it.json).recoverLayout })
    }
    finally {
      job.cancel()
    }
  }
}
