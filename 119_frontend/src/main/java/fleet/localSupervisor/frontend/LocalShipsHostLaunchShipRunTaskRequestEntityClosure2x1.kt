/*
 * Makes sure the run tool anchor exists and sits in the main panel, then creates the shared
 * launcher request through LaunchShipRequestSpawner.
 */
package fleet.localSupervisor.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.user.UserEntity
import fleet.frontend.layout.ToolAnchor
import fleet.frontend.layout.ToolPosition
import fleet.frontend.run.api.runViewTypeId
import fleet.kernel.shared

internal class LocalShipsHostLaunchShipRunTaskRequestEntityClosure2x1(
  private val currentUser: UserEntity,
  private val userHome: FileAddress,
  private val host: LocalShipsHost,
  private val launcherArgs: List<String>,
) : (ChangeScope) -> RunTaskRequestEntity {
  override fun invoke(change: ChangeScope): RunTaskRequestEntity {
    // Looks up the anchor by tool kind runViewTypeId.id. If there is none, a new one is created
    // that is already placed in MainPanel.
    val anchor = entity(ToolAnchor.toolKindAttr, runViewTypeId.id)
                 ?: change.new(ToolAnchor) {
                   it[ToolAnchor.positionAttr] = ToolPosition.MainPanel
                   it[ToolAnchor.toolKindAttr] = runViewTypeId.id
                 }
    // This also runs for an anchor that was found, so an existing anchor at any other position is
    // moved back to MainPanel.
    change.set(anchor, ToolAnchor.positionAttr, ToolPosition.MainPanel)
    // The request is created through change.shared, and LaunchShipRequestInit fills its fields.
    return change.shared(LaunchShipRequestSpawner(currentUser, userHome, host, launcherArgs))
  }
}
