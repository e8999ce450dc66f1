package fleet.ship

import fleet.bundles.frontendLayers
import fleet.bundles.workspaceLayers
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.api.ShipLauncher
import fleet.dock.api.ShipParams
import fleet.dock.api.ShipType
import fleet.dock.api.ShipVersion
import fleet.dock.connectors.SNAPSHOT_SHIP_VERSION
import fleet.dock.connectors.toShipLayerSelector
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
    val moduleLayer = DockShipLauncher::class.java.module.layer ?: ModuleLayer.boot()
    // Each layer of the ship is this build's own module layer, where loadShip finds the layer's plugins (from the class
    // path: fleet.kernel.plugins.classPathPluginsOf).
    val layers = (frontendLayers + workspaceLayers).associate { it.toShipLayerSelector() to moduleLayer }
    val shipBundle = ShipBundle(ShipDescriptor(ShipVersion(SNAPSHOT_SHIP_VERSION)), moduleLayer, layers)
    coroutineScope {
      ShipLauncherProviderImplWithShipLauncherClosure2(shipBundle) { launcher ->
        launcher.withShip(shipType, shipParams, transientShipParams, shipId, body)
      }.invoke(this)
    }
  }
}
