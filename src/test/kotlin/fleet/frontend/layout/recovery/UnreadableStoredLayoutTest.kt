package fleet.frontend.layout.recovery

import fleet.dock.api.DirectoryLocalStorage
import fleet.dock.api.RunningShipInfo
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.api.ShipType
import fleet.dock.api.TransientShipParameters
import fleet.dock.api.getString
import fleet.dock.api.putString
import fleet.frontend.FrontendPlugin
import fleet.kernel.KernelContextElement
import fleet.kernel.StartupBarrier
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.KSerializer

class UnreadableStoredLayoutTest {
  // A stored layout that cannot be read (cut short, or of an older form): reading it threw out of withLayoutRecovery, so
  // the frontend never ran and the layout was never stored again, and every start failed the same way.
  @Test
  fun `an unreadable stored layout gives a fresh window and is stored over`(): Unit {
    val storage = DirectoryLocalStorage(Files.createTempDirectory("storage"))
    storage.putString(LayoutRecovery.localStorageKey29, "[{\"bounds\":")
    val ships = object : ShipScope {
      override val ships = MutableStateFlow(emptyMap<ShipId, RunningShipInfo>())
      override suspend fun <T> launchShip(shipDescriptor: ShipDescriptor, shipType: ShipType, serializer: KSerializer<T>, args: T,
                                          transientShipParameters: TransientShipParameters): Deferred<ShipHandle> = error("no launch")
      override suspend fun restartShip(shipId: ShipId, shipDescriptor: ShipDescriptor?): Deferred<ShipHandle>? = null
    }
    runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job()) + storage + ships) {
      val scope = CoroutineScope(coroutineContext + Job())
      withTimeout(30_000) {
        loadPlugins(scope, listOf(FrontendPlugin()))
        var ran = false
        withLayoutRecovery(recoverLayout = true) { ran = true }
        assertTrue(ran, "the frontend did not run")
      }
      scope.coroutineContext[Job]!!.cancel()
    }
    assertNotEquals("[{\"bounds\":", storage.getString(LayoutRecovery.localStorageKey29))
  }
}
