/*
 * Data pairing a ship descriptor with a Unit deferred.
 */
package fleet.supervisor.impl.dockui

import fleet.dock.api.ShipDescriptor
import kotlinx.coroutines.CompletableDeferred

data class ExpiredShip(val shipDescriptor: ShipDescriptor, val deferred: CompletableDeferred<Unit>)
