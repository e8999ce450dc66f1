package fleet.dock.impl

import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Decides, from the coroutine context, whether a ship whose signature failed may run anyway. */
abstract class UnverifiedShipHandler : AbstractCoroutineContextElement(UnverifiedShipHandler) {
  companion object : CoroutineContext.Key<UnverifiedShipHandler>

  /** True lets the ship run unverified; false rejects it. */
  abstract suspend fun processUnverifiedShipDescriptor(shipId: ShipId, shipDescriptor: ShipDescriptor): Boolean
}

/** Handles a ship whose descriptor has expired. */
abstract class ExpiredShipHandler : AbstractCoroutineContextElement(ExpiredShipHandler) {
  companion object : CoroutineContext.Key<ExpiredShipHandler>

  abstract suspend fun handleExpiredShipDescriptor(shipId: ShipId, shipDescriptor: ShipDescriptor)
}

/** Handles a ship whose descriptor does not fit the current dock api version. */
abstract class ShipCompatibilityHandler : AbstractCoroutineContextElement(ShipCompatibilityHandler) {
  companion object : CoroutineContext.Key<ShipCompatibilityHandler>

  abstract suspend fun handleIncompatibleShipDescriptor(shipId: ShipId, shipDescriptor: ShipDescriptor, currentApiVersion: String)
}

class UnverifiedShipException(message: String) : RuntimeException(message)

object ShipVerification {
  val logger: KLogger by lazy { KLoggers.logger(ShipVerification::class) }
}
