package fleet.dock.api

import kotlinx.coroutines.CoroutineScope

/** Runs ships of one ship build: each [withShip] starts a ship, runs [body] with it, and ends it. */
interface ShipLauncher {
  suspend fun withShip(
    shipType: ShipType,
    shipParams: ShipParams,
    transientShipParams: Map<String, Any?>,
    shipId: ShipId,
    body: suspend CoroutineScope.(Ship) -> Unit,
  )
}
