/*
 * Ship arguments are either a directory path or serialized parameters.
 */
package fleet.dock.connectors

import fleet.util.openmap.SerializedValue

sealed interface SupervisorShipArgs {data class Dir(val directory: String) : SupervisorShipArgs
data class Params(val params: SerializedValue) : SupervisorShipArgs
}
