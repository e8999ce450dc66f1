/*
 * Pairs an opened ship handle with how its workspace was obtained.
 */
package fleet.dock.connectors

import fleet.dock.api.ShipHandle

data class OpenLocalWorkspaceResult(
    val shipHandle: ShipHandle,
    val type: Type
) {
    enum class Type {
        Recent, Running, New
    }
}
