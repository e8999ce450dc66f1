/*
 * Commit handler: it stores the new name in the recent ship's state data through
 * RecentShips.update, keyed by the entry's ShipId, and then leaves rename mode.
 */
package fleet.frontend.ui.workspaces

import fleet.dock.api.RecentShipInfo
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipId
import elnovia.StateCell
import elnovia.set
import elnovia.ui.events.HandlerScope

internal class WorkspaceRenameWorkspaceRenameInputModelClosure1x2(
  private val recentShips: RecentShips,
  private val recentShip: Map.Entry<ShipId, RecentShipInfo>,
  private val isRenaming: StateCell<Boolean>,
) : (HandlerScope, String) -> Unit {
  override operator fun invoke(textInputModel: HandlerScope, newName: String) {
    recentShips.update(recentShip.key) { oldShipInfo: RecentShipInfo ->
      // An empty name removes the custom name entry
      oldShipInfo.copy(
        shipState = oldShipInfo.shipState.copy(
          if (newName.isNotEmpty()) oldShipInfo.shipState.data + ("name" to newName)
          else oldShipInfo.shipState.data - "name"
        )
      )
    }
    // Rename mode ends after update returns, even when the name is unchanged.
    isRenaming.set(false)
  }
}
