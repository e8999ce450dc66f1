/*
 * Returns the stored workspace availability, else the supervised ship state's availability, else
 * null.
 */
package fleet.frontend.connection

import fleet.dock.connectors.ShipAvailability

fun remoteWorkspaceShipAvailability(): ShipAvailability? =
  RemoteWorkspaceAvailabilityEntity.singleOrNull()?.availability ?: SupervisedShipStateEntity.singleOrNull()?.value?.availability
