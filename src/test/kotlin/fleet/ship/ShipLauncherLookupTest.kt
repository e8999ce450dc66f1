package fleet.ship

import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipType
import fleet.dock.api.ShipVersion
import fleet.dock.connectors.SupervisorShipParams
import fleet.ship.desktop.SupervisorShipLauncher
import kotlin.test.Test
import kotlin.test.assertFailsWith
import kotlin.test.assertIs

class ShipLauncherLookupTest {
  private val bundle = ShipBundle(ShipDescriptor(ShipVersion("0")), ModuleLayer.boot())

  @Test
  fun desktopStartFindsTheSupervisorLauncher() {
    assertIs<SupervisorShipLauncher>(bundle.findLauncher(SupervisorShipParams.type))
  }

  @Test
  fun aShipTypeThatNoLauncherServesFails() {
    assertFailsWith<IllegalArgumentException> { bundle.findLauncher(ShipType("no-such-ship")) }
  }
}
