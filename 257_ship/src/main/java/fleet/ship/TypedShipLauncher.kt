/*
 * Contract for launching one ship type from parameters of type T: serializer handles T, and
 * withShip hands body a Ship together with the bundle, loaders and identifiers passed in.
 */
package fleet.ship

import fleet.bundles.CoordinatesResolution
import fleet.codecache.ModuleLayerLoader
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipType
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer

interface TypedShipLauncher<T : Any> {
  val shipType: ShipType
  val serializer: KSerializer<T>
  /**
   * Only shipParams is typed by T; transientShipParams is passed alongside in untyped form.
   */
  suspend fun withShip(
    shipParams: T,
    transientShipParams: UntypedParams,
    shipId: ShipId,
    localFsd: LocalFsd,
    coordinatesResolution: CoordinatesResolution,
    moduleLayerLoader: ModuleLayerLoader,
    shipBundle: ShipBundle,
    body: suspend CoroutineScope.(Ship) -> Unit,
  )
}
