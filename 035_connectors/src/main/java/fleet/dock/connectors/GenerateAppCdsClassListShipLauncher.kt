/*
 * Declares the ship type used to generate an AppCDS class list.
 */
package fleet.dock.connectors

import fleet.dock.api.ShipType

val generateAppCdsClassListShipType: ShipType = ShipType("GenerateAppCdsClassListShipType")
