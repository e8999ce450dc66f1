/*
 * Saves which ships to restore later. It keeps ships whose handle reports a completed ship and
 * skips the workspace-server type. The remaining ids are stored as a JSON string list under
 * RUNNING_SHIPS.
 */
package fleet.dock.desktop

import fleet.dock.api.LocalStorage
import fleet.dock.api.ShipScope
import fleet.dock.api.putString
import fleet.dock.connectors.WorkspaceServerParams
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class WithShipsRecoveryWithShipsRecoveryRecoveryClosure2x2 internal constructor(
    private val shipScope: ShipScope,
    private val localStorage: LocalStorage,
) : ShipsRecovery {

  override fun saveState() {
    val recentShips = shipScope.ships.value
        .filter { (_, v) -> v.handle.shipIfCompleted() != null && v.shipType != WorkspaceServerParams.type }
        .keys
        .map { it.id }
    val runningShipsJson = Json.encodeToString(ListSerializer(String.serializer()), recentShips)

    // The write replaces any earlier list; with no matching ships it stores an empty JSON array.
    localStorage.putString(RUNNING_SHIPS, runningShipsJson)
    WithShipsRecovery.logger.info { "Saved running ships $runningShipsJson" }
  }
}
