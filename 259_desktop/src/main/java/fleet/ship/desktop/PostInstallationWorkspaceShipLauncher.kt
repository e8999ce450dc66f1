/*
 * Launches a ship of the post-install type. withShip requires a PostInstall value among the
 * transient parameters. It then runs a closure built from every launch input and the caller's
 * body, inside a context that carries the ship's name and a new StartupBarrier. The call suspends
 * until that closure returns, and then logs that the ship ended. Ship parameters carry no data, so
 * they serialize as Unit.
 */
package fleet.ship.desktop

import fleet.bundles.CoordinatesResolution
import fleet.codecache.ModuleLayerLoader
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipType
import fleet.dock.connectors.PostInstall
import fleet.dock.connectors.getPostInstall
import fleet.kernel.StartupBarrier
import fleet.ship.LocalFsd
import fleet.ship.TypedShipLauncher
import fleet.util.async.coroutineNameAppended
import fleet.util.logging.KLoggers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.coroutines.coroutineContext

class PostInstallationWorkspaceShipLauncher : TypedShipLauncher<Unit> {
  override val shipType: ShipType
    get() = PostInstall.type

  override val serializer: KSerializer<Unit>
    get() = Unit.serializer()

  override suspend fun withShip(shipParams: Unit, transientShipParams: Map<String, Any?>, shipId: ShipId, localFsd: LocalFsd, coordinatesResolution: CoordinatesResolution, moduleLayerLoader: ModuleLayerLoader, shipBundle: ShipBundle, body: suspend CoroutineScope.(Ship) -> Unit) {
    // A missing PostInstall entry fails the launch with IllegalStateException before anything is
    // logged or started.
    val postInstall = checkNotNull(transientShipParams.getPostInstall()) {
      "PostInstall type must be specified"
    }
    logger.info { "starting frontend with PostInstall: $postInstall" }

    // Each launch gets its own StartupBarrier around a new Job, and the coroutine name gets the
    // ship id appended so this ship's coroutines can be told apart.
    withContext(coroutineContext.coroutineNameAppended("frontend $shipId") + StartupBarrier(Job()),
                PostInstallationWorkspaceShipLauncherWithShipClosure3(shipId, coordinatesResolution, moduleLayerLoader, shipBundle, localFsd, shipParams, postInstall, body))
    // Reached only when the closure returns normally; an exception from it passes by this log.
    logger.debug("ship terminated")
  }

  companion object {
    val logger = KLoggers.logger(PostInstallationWorkspaceShipLauncher::class)
  }
}
