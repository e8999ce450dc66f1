package fleet.supervisor.api.util

import fleet.dock.api.ShipDescriptor

/**
 * The id under which a dock runs the file system daemon ship of this ship build: one such ship per build version,
 * so a dock that already runs it for this version is asked for no second one.
 */
fun ShipDescriptor.getFsdShipId(): String = "fsd-${version.version}"
