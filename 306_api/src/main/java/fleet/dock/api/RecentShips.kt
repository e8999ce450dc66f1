package fleet.dock.api

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.Serializable
import kotlin.coroutines.CoroutineContext

/** What the dock remembers of a ship that ran: its kind and the state it last reported. */
@Serializable
data class RecentShipInfo(val shipType: ShipType, val shipState: ShipState) {
  /** The params the ship was launched with; empty JSON text when the dock did not record them. */
  val shipParams: ShipParams
    get() = ShipParams(shipState.data[RECENT_SHIP_PARAMS_KEY] ?: "")
}

/** The ships that ran recently, found in the coroutine context as `coroutineContext[RecentShips]`; [onChange] sees every new map (to save it). */
class RecentShips(
  initial: Map<ShipId, RecentShipInfo> = emptyMap(),
  private val onChange: (Map<ShipId, RecentShipInfo>) -> Unit = {},
) : CoroutineContext.Element {
  private val mutableState = MutableStateFlow(initial)
  val state: StateFlow<Map<ShipId, RecentShipInfo>> = mutableState.asStateFlow()
  val values: Collection<RecentShipInfo> get() = state.value.values

  /** Replaces the entry of [shipId] by what [f] makes of it (null when absent is not passed: absent entries are left alone); null removes it. */
  fun update(shipId: ShipId, f: (RecentShipInfo) -> RecentShipInfo?) {
    mutableState.update { map ->
      val old = map[shipId] ?: return@update map
      val new = f(old)
      if (new == null) map - shipId else map + (shipId to new)
    }
    onChange(state.value)
  }

  /** Records [info] for [shipId]. */
  fun put(shipId: ShipId, info: RecentShipInfo) {
    mutableState.update { it + (shipId to info) }
    onChange(state.value)
  }

  /** Gives the ship a name; an empty name removes it. */
  fun rename(shipId: ShipId, name: String) = update(shipId) { info ->
    val data = if (name.isEmpty()) info.shipState.data - "name" else info.shipState.data + ("name" to name)
    info.copy(shipState = ShipState(data))
  }

  override val key: CoroutineContext.Key<*> get() = Key

  companion object Key : CoroutineContext.Key<RecentShips>
}
