package fleet.dock.api

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.KSerializer
import kotlin.coroutines.CoroutineContext

/** A ship the dock runs now: its handle, its kind and the build it runs. */
data class RunningShipInfo(val handle: ShipHandle, val shipType: ShipType, val shipBundleDescriptor: ShipDescriptor)

/** The dock's launcher of ships, found in the coroutine context as `coroutineContext[ShipScope]`. */
interface ShipScope : CoroutineContext.Element {
  /** The ships running now, by id. */
  val ships: StateFlow<Map<ShipId, RunningShipInfo>>

  /** Launches a ship of [shipType] from [shipDescriptor] with [args]; the result completes with its handle. */
  suspend fun <T> launchShip(
    shipDescriptor: ShipDescriptor,
    shipType: ShipType,
    serializer: KSerializer<T>,
    args: T,
    transientShipParameters: TransientShipParameters = TransientShipParameters.empty(),
  ): Deferred<ShipHandle>

  /** Shuts the ship down and launches it again with the same arguments, from [shipDescriptor] when given. */
  suspend fun restartShip(shipId: ShipId, shipDescriptor: ShipDescriptor? = null): Deferred<ShipHandle>?

  /** The running ships whose id is [uid]. */
  fun findShips(uid: fleet.util.UID): Map<ShipId, RunningShipInfo> = ships.value.filterKeys { it.id == uid.id }

  override val key: CoroutineContext.Key<*> get() = Key

  companion object Key : CoroutineContext.Key<ShipScope>
}
