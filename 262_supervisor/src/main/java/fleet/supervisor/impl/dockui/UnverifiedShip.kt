/*
 * Pairs a ship descriptor with a deferred that awaits its dock window result.
 */
package fleet.supervisor.impl.dockui

import fleet.dock.api.ShipDescriptor
import kotlinx.coroutines.CompletableDeferred

data class UnverifiedShip(val shipDescriptor: ShipDescriptor,
                          val deferred: CompletableDeferred<DockWindowResult>)
