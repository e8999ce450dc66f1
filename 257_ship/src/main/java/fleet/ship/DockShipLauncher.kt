package fleet.ship

import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.api.ShipLauncher
import fleet.dock.api.ShipParams
import fleet.dock.api.ShipType
import fleet.dock.api.ShipVersion
import fleet.dock.connectors.SNAPSHOT_SHIP_VERSION
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * The ship launcher the dock finds by ServiceLoader (it needs a class without arguments): each ship
 * is started by a [ShipLauncherImpl] that the launcher provider builds, with the dock's services,
 * for the ship build of this class's own module layer.
 */
class DockShipLauncher : ShipLauncher {
  override suspend fun withShip(
    shipType: ShipType, shipParams: ShipParams, transientShipParams: Map<String, Any?>, shipId: ShipId, body: suspend CoroutineScope.(Ship) -> Unit,
  ) {
    val shipBundle = ShipBundle(ShipDescriptor(ShipVersion(SNAPSHOT_SHIP_VERSION)), DockShipLauncher::class.java.module.layer ?: ModuleLayer.boot())
    coroutineScope {
      ShipLauncherProviderImplWithShipLauncherClosure2(shipBundle) { launcher ->
        launcher.withShip(shipType, shipParams, transientShipParams, shipId, body)
      }.invoke(this)
    }
  }
}
