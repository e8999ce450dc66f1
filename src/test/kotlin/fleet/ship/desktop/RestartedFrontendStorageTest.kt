package fleet.ship.desktop

import com.jetbrains.rhizomedb.asOf
import fleet.dock.api.DirectoryLocalStorage
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipLayerSelector
import fleet.dock.api.ShipVersion
import fleet.frontend.run.impl.terminal.TerminalInitializedEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.core.Serialization
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class RestartedFrontendStorageTest {
  /** The frontend's durable entities (the Git plugin's known repositories, for one) outlive a restart of its ship. */
  @Test
  fun frontendStartedAgainGetsItsDurableEntitiesBack() {
    val serialization = Serialization()
    val storage = DirectoryLocalStorage(Files.createTempDirectory("frontend-storage")).withPrefix("ship").withPrefix("frontend")
    val bundle = ShipBundle(ShipDescriptor(ShipVersion("0.0.0-SNAPSHOT")), ModuleLayer.boot())
    val first = Transactor()
    runBlocking(KernelContextElement(first) + storage) {
      withLoadedShip(bundle, serialization) { change { frontendExists() } }
    }
    val next = Transactor()
    runBlocking(KernelContextElement(next) + storage) {
      withLoadedShip(bundle, serialization) {}
    }
    assertEquals(asOf(first.lastKnownDb) { FrontendExistEntity.single().creationTime },
                 asOf(next.lastKnownDb) { FrontendExistEntity.singleOrNull()?.creationTime })
  }

  /** The ship's own plugins (the Run plugin, whose marker opens a new workspace's terminal once) see the stored entities. */
  @Test
  fun terminalOfNewWorkspaceIsMarkedOnceAcrossRestarts() {
    val serialization = Serialization()
    val storage = DirectoryLocalStorage(Files.createTempDirectory("frontend-storage")).withPrefix("ship").withPrefix("frontend")
    val bundle = ShipBundle(ShipDescriptor(ShipVersion("0.0.0-SNAPSHOT")), ModuleLayer.boot(), mapOf(ShipLayerSelector("frontend") to ModuleLayer.boot()))
    val last = (1..2).map {
      Transactor().also { kernel ->
        runBlocking(KernelContextElement(kernel) + storage) {
          launch { withLoadedShip(bundle, serialization) { change { frontendExists() }; this@launch.cancel() } }
        }
      }
    }.last()
    assertEquals(1, asOf(last.lastKnownDb) { TerminalInitializedEntity.all().size })
  }
}
