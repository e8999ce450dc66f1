package fleet.dock.api

import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable

/** What a ship tells about itself, as text entries (name, workspace id, host, …). */
@Serializable
data class ShipState(val data: Map<String, String>)

/** A running ship as the dock sees it: its metadata, its changing state, and the commands it takes. */
interface Ship {
  val meta: Map<String, Any?>
  val state: StateFlow<ShipState>
  fun perform(command: String, params: Map<String, Any> = emptyMap()): Any?
}
