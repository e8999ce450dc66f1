package fleet.dock.impl

import fleet.dock.api.DockExit
import fleet.dock.api.RunningShipInfo
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.api.ShipType
import fleet.dock.api.ShipVersion
import fleet.dock.api.TransientShipParameters
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.KSerializer

class WatchDogTest {
  @Test
  fun `the dock exits once the ships it ran have all ended`() = runBlocking {
    val ships = MutableStateFlow(emptyMap<ShipId, RunningShipInfo>())
    val shipScope = object : ShipScope {
      override val ships = ships
      override suspend fun <T> launchShip(shipDescriptor: ShipDescriptor, shipType: ShipType, serializer: KSerializer<T>, args: T,
                                          transientShipParameters: TransientShipParameters): Deferred<ShipHandle> = error("no launch")
      override suspend fun restartShip(shipId: ShipId, shipDescriptor: ShipDescriptor?): Deferred<ShipHandle>? = null
    }
    val exit = DockExit("test dock")
    launch {
      delay(100)
      val handle = object : ShipHandle {
        override suspend fun await() = error("not up")
        override fun shipIfCompleted() = null
        override suspend fun shutdown() {}
        override suspend fun join() {}
      }
      ships.value = mapOf(ShipId("welcome") to RunningShipInfo(handle, ShipType("SUPERVISOR"), ShipDescriptor(ShipVersion("1"))))
      delay(100)
      ships.value = emptyMap() // its last window closed
    }
    withTimeout(10_000) { withWatchDog(shipScope, exit, shipLauncherTimeout = 0) { exit.join() } }
    assertEquals(0, exit.join())
  }
}
