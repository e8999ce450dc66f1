/*
 * Launches the fsd server ship type, selected by FsdServerParams.type, with parameters decoded by
 * the FsdServerParams serializer. withShip reads the dock identity and the serialization from the
 * calling coroutine's context. It derives a host id for the fsd server from the dock's host id. It
 * then runs the closure object under a coroutine name that includes the ship id.
 */
package fleet.ship

import fleet.api.HostId
import fleet.bundles.CoordinatesResolution
import fleet.codecache.ModuleLayerLoader
import fleet.dock.api.DockIdentity
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipType
import fleet.dock.connectors.FsdServerParams
import fleet.rpc.core.Serialization
import fleet.util.UID
import fleet.util.async.coroutineNameAppended
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlin.coroutines.coroutineContext

class FsdServerShipLauncher : TypedShipLauncher<FsdServerParams> {
  companion object {
    internal val logger = KLoggers.logger(FsdServerShipLauncher::class)
  }

  override val shipType: ShipType
    get() = FsdServerParams.type

  override val serializer: KSerializer<FsdServerParams> = FsdServerParams.serializer()

  override suspend fun withShip(shipParams: FsdServerParams,
                                transientShipParams: Map<String, Any?>,
                                shipId: ShipId,
                                localFsd: LocalFsd,
                                coordinatesResolution: CoordinatesResolution,
                                moduleLayerLoader: ModuleLayerLoader,
                                shipBundle: ShipBundle,
                                body: suspend CoroutineScope.(Ship) -> Unit) {
    // The !! throws if the caller's context has no DockIdentity, so withShip must run inside a
    // dock's coroutine context.
    val dockId = coroutineContext[DockIdentity]!!
    // The server's host id is the dock's host id with "-fsd" appended, for example "abc" becomes
    // "abc-fsd" before UID.fromString.
    val myHostId = HostId(UID.fromString(dockId.hostId + "-fsd"))
    logger.info { "starting fsd server ship" }
    // Like DockIdentity, Serialization must already be in the coroutine context, or the !! throws.
    val serialization = coroutineContext[Serialization]!!
    // The appended name "fsdserver <shipId>" tags this ship's coroutines, and the closure gets
    // every value it uses as constructor arguments.
    withContext(coroutineContext.coroutineNameAppended("fsdserver $shipId"),
                FsdServerShipLauncherWithShipClosure3(shipId, serialization, shipParams, localFsd, myHostId, body))
  }

}
