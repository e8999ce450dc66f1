/*
 * Starts the supervisor ship, which may only run under the fixed supervisor id. withShip checks
 * the id and builds a coroutine context from the caller's context, with an extended coroutine name
 * and a StartupBarrier. It then runs SupervisorShipLauncherWithShipClosure4 as the withContext
 * block, passing it the launch inputs and the caller's body. The method returns only when that
 * block finishes.
 */
package fleet.ship.desktop

import fleet.bundles.CoordinatesResolution
import fleet.codecache.ModuleLayerLoader
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipType
import fleet.dock.connectors.SupervisorShipParams
import fleet.dock.connectors.supervisorShipId
import fleet.kernel.StartupBarrier
import fleet.ship.LocalFsd
import fleet.ship.TypedShipLauncher
import fleet.util.async.coroutineNameAppended
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlin.coroutines.coroutineContext

class SupervisorShipLauncher : TypedShipLauncher<SupervisorShipParams> {
  companion object {
    val logger: KLogger = KLoggers.logger(SupervisorShipLauncher::class)
  }

  override val shipType: ShipType
    get() = SupervisorShipParams.type

  /**
   * Generated kotlinx.serialization serializer that turns stored launch parameters into
   * SupervisorShipParams.
   */
  override val serializer: KSerializer<SupervisorShipParams> = SupervisorShipParams.serializer()

  override suspend fun withShip(shipParams: SupervisorShipParams, transientShipParams: Map<String, Any?>, shipId: ShipId, localFsd: LocalFsd, coordinatesResolution: CoordinatesResolution, moduleLayerLoader: ModuleLayerLoader, shipBundle: ShipBundle, body: suspend CoroutineScope.(Ship) -> Unit) {
    // Any other id makes require throw IllegalArgumentException before anything is logged or
    // started.
    require(shipId == supervisorShipId) {
      "Supervisor is a singleton and can only be launched with id $supervisorShipId"
    }
    logger.info {
      "starting frontend with $shipParams"
    }
    // The caller's coroutine name gets "frontend <shipId>" appended. A StartupBarrier over a new
    // standalone Job is added to the same context.
    val context = coroutineContext.coroutineNameAppended("frontend $shipId").plus(StartupBarrier(Job()))
    withContext(context, SupervisorShipLauncherWithShipClosure4(
      shipId, shipBundle, coordinatesResolution, moduleLayerLoader, localFsd, shipParams, body
    ))
    // Reached only if the block returns normally, because withContext suspends until then; a
    // thrown exception skips this log.
    logger.debug("ship terminated")
  }
}
