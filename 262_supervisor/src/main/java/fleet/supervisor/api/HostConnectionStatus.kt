/*
 * Models a host connection as either ready or still connecting.
 */
package fleet.supervisor.api

import fleet.dock.connectors.ShipAvailability

sealed interface HostConnectionStatus {
  data object Ready : HostConnectionStatus

  /**
   * By default, Connecting marks ships Unavailable, and the message puts the optional reason
   * before the automatic-retry note.
   */
  data class Connecting(
    val reason: String? = null,
    val overrideShipAvailability: ShipAvailability? = ShipAvailability.Unavailable(
      "Host Connection Interrupted",
      (if (reason != null) "$reason. " else "") + "Fleet will retry automatically."
    )
  ) : HostConnectionStatus
}
