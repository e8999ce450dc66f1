/*
 * Declares suspending dock dialogs: the license and unverified-descriptor prompts return a Boolean
 * choice, while the expired and incompatible ship handlers return nothing.
 */
package fleet.supervisor.impl.dockui

import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId

interface DockUi {
  suspend fun showLicenseAgreement(): Boolean
  suspend fun processUnverifiedShipDescriptor(shipDescriptor: ShipDescriptor): Boolean
  suspend fun handleExpiredShipDescriptor(shipId: ShipId, shipDescriptor: ShipDescriptor)
  suspend fun handleIncompatibleShipDescriptor(shipId: ShipId, currentApiVersion: String, requiredApiVersion: String)
}
