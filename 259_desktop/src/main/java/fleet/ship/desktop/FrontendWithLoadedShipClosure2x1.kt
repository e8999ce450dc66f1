package fleet.ship.desktop

import fleet.bundles.frontendLayers
import fleet.common.withLocalDbStorage
import fleet.common.plugins.loadShip
import fleet.common.settings.ParsingResult
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.updateSettingsForFileAddress
import fleet.dock.api.LocalStorage
import fleet.dock.api.ShipBundle
import fleet.dock.connectors.toPluginDescriptor
import fleet.dock.connectors.toShipLayerSelector
import fleet.frontend.core.FrontendDbStorageKey
import fleet.kernel.hackyNonBlockingChange
import fleet.kernel.plugins.deferWorkers
import fleet.rpc.core.Serialization

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import kotlinx.serialization.json.JsonElement

/**
 * Loads the frontend layers of the ship and the parsed local settings into the db, then runs the
 * body in the scope that owns the loaded plugins, with the frontend's durable entities loaded from
 * the ship's local storage (before the plugins of the layers, and the bundled ones that load in the body, look for theirs).
 */
internal class FrontendWithLoadedShipClosure2x1(
  private val body: suspend CoroutineScope.() -> Unit,
  private val shipBundle: ShipBundle,
  private val serialization: Serialization,
  private val localSettings: Map<String, JsonElement>?,
) : suspend (CoroutineScope, CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, shipScope: CoroutineScope) {
    withLocalDbStorage(FrontendDbStorageKey.name, FrontendDbStorageKey, currentCoroutineContext()[LocalStorage]!!, serialization,
                       shipBundle.shipBundleDescriptor.toPluginDescriptor().version) {
      hackyNonBlockingChange {
        // The workers of the frontend's plugins start under withFrontend's withWorkers, once the user (made with the
        // remote kernel) and the FUS entities that they read exist.
        deferWorkers.set(true)
        try {
          loadShip(
            shipBundle,
            frontendLayers.map { it.toShipLayerSelector() }.toSet(),
            serialization,
            shipScope.coroutineContext.job,
            shipScope.coroutineContext
          )
        }
        finally {
          deferWorkers.remove()
        }
        // With no captured local settings the local settings file is left as it is.
        if (localSettings != null) {
          updateSettingsForFileAddress(SettingsFileLocation.Local, ParsingResult.Success(localSettings))
        }
      }
      shipScope.body()
    }
  }
}
