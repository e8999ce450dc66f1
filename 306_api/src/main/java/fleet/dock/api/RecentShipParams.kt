package fleet.dock.api

/** The key of a recent ship's state under which the dock keeps the params the ship was launched with. */
const val RECENT_SHIP_PARAMS_KEY: String = "fleet.dock.recentShipParams"

/** A recent ship's info that also remembers the params the ship was launched with. */
fun RecentShipInfo(shipType: ShipType, shipState: ShipState, shipParams: ShipParams): RecentShipInfo =
  RecentShipInfo(shipType, ShipState(shipState.data + (RECENT_SHIP_PARAMS_KEY to shipParams.json)))
