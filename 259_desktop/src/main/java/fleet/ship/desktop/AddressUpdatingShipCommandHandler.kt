/*
 * Writes a command's string "address" parameter into the shared address flow, but only when it
 * differs from the current value.
 */
package fleet.ship.desktop

import fleet.common.ship.ShipCommandHandler
import kotlinx.coroutines.flow.MutableStateFlow

class AddressUpdatingShipCommandHandler(
  private val addressFlow: MutableStateFlow<String>,
) : ShipCommandHandler {
  override suspend fun perform(params: Map<String, Any?>) {
    val oldAddress = addressFlow.value
    val address = params["address"] as? String
    if (address != null && address != oldAddress) {
      // If another writer changes the flow after it was read, the swap is skipped rather than
      // retried.
      addressFlow.compareAndSet(oldAddress, address)
    }
  }
}
