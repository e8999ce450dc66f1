/*
 * A coroutine scope through which launching code reports ship availability.
 */
package fleet.supervisor.api

import fleet.dock.connectors.ShipAvailability
import kotlinx.coroutines.CoroutineScope

interface LaunchShipScope : CoroutineScope {
  suspend fun shipAvailability(availability: ShipAvailability)
}
