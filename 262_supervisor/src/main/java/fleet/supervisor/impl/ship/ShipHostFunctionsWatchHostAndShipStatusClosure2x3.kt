/*
 * Collects ship availability values and writes each one into the supervisor state, which is held
 * as a JSON string of SupervisedShipState.
 */
package fleet.supervisor.impl.ship

import fleet.dock.connectors.ShipAvailability
import fleet.dock.connectors.SupervisedShipState
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

internal class ShipHostFunctionsWatchHostAndShipStatusClosure2x3(
  private val supervisorStateFlow: MutableStateFlow<String>) : FlowCollector<ShipAvailability> {
  override suspend fun emit(value: ShipAvailability) {
    // update reruns this lambda if another writer changes the state first, so decoding, copying
    // and encoding must have no side effects; only availability changes, and all other fields
    // carry over.
    supervisorStateFlow.update { jsonState ->
      val state = defaultJson.decodeFromString<SupervisedShipState>(jsonState)
      val newState = state.copy(availability = value)
      defaultJson.encodeToString(newState)
    }
  }
}
