package fleet.ship.desktop

import com.jetbrains.rhizomedb.asOf
import fleet.bundles.frontendLayers
import fleet.dock.api.DirectoryLocalStorage
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipVersion
import fleet.dock.connectors.toShipLayerSelector
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.WorkerEntity
import fleet.rpc.core.Serialization
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertNotNull
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class FrontendShipWorkersTest {
  /**
   * The workers of the frontend's plugins (the code plugin's daemon workers read the current user, which the remote
   * kernel makes after the ship is loaded) wait for withFrontend's withWorkers instead of starting with the load.
   */
  @Test
  fun frontendShipWorkersWaitForWithWorkers() {
    val storage = DirectoryLocalStorage(Files.createTempDirectory("frontend-storage")).withPrefix("ship").withPrefix("frontend")
    val layers = frontendLayers.associate { it.toShipLayerSelector() to ModuleLayer.boot() }
    val bundle = ShipBundle(ShipDescriptor(ShipVersion("0.0.0-SNAPSHOT")), ModuleLayer.boot(), layers)
    val transactor = Transactor()
    runBlocking(KernelContextElement(transactor) + storage) {
      val daemonWorkers = CompletableDeferred<Any?>()
      val ship = launch {
        withLoadedShip(bundle, Serialization()) {
          daemonWorkers.complete(asOf(transactor.lastKnownDb) {
            WorkerEntity.all().single { it.name == "daemon workers" }[WorkerEntity.pendingBodyAttr]
          })
          awaitCancellation()
        }
      }
      assertNotNull(daemonWorkers.await())
      ship.cancel()
    }
  }
}
