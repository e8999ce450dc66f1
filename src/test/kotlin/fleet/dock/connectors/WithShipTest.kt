package fleet.dock.connectors

import fleet.dock.api.RunningShipInfo
import fleet.dock.api.Ship
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.api.ShipType
import fleet.dock.api.ShipVersion
import fleet.dock.api.TransientShipParameters
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class WithShipTest {
  private class FakeHandle : ShipHandle {
    val ended = CompletableDeferred<Unit>()
    var shutdowns = 0
    override suspend fun await(): Ship = error("not started")
    override fun shipIfCompleted(): Ship? = null
    override suspend fun shutdown() { shutdowns++; ended.complete(Unit) }
    override suspend fun join() { ended.await() }
  }

  private class FakeScope(val handle: ShipHandle) : ShipScope {
    var launchedArgs: Any? = null
    override val ships: StateFlow<Map<ShipId, RunningShipInfo>> = MutableStateFlow(emptyMap())
    override suspend fun <T> launchShip(shipDescriptor: ShipDescriptor, shipType: ShipType, serializer: KSerializer<T>, args: T,
                                        transientShipParameters: TransientShipParameters): Deferred<ShipHandle> {
      launchedArgs = args
      return CompletableDeferred(handle)
    }
    override suspend fun restartShip(shipId: ShipId, shipDescriptor: ShipDescriptor?): Deferred<ShipHandle>? = null
  }

  private val descriptor = ShipDescriptor(ShipVersion("1"))

  @Test
  fun `the ship is shut down when the body ends and the body gets the launch args`(): Unit = runBlocking {
    val handle = FakeHandle()
    val scope = FakeScope(handle)
    var seen: Pair<ShipId, String>? = null
    withShip(scope, descriptor, ShipType("T"), String.serializer(), "args", TransientShipParameters.empty(), ShipId("s1")) { id, params, ship ->
      assertTrue(ship === handle)
      seen = id to params.json
    }
    assertEquals(ShipId("s1") to "\"args\"", seen)
    assertEquals("args", scope.launchedArgs)
    assertEquals(1, handle.shutdowns)
  }

  @Test
  fun `the body is cancelled when the ship ends first`(): Unit = runBlocking {
    val handle = FakeHandle()
    var cancelled = false
    withShip(FakeScope(handle), descriptor, ShipType("T"), String.serializer(), "a", TransientShipParameters.empty(), ShipId("s2")) { _, _, _ ->
      handle.ended.complete(Unit)
      try { awaitCancellation() } finally { cancelled = true }
    }
    assertTrue(cancelled)
  }
}
