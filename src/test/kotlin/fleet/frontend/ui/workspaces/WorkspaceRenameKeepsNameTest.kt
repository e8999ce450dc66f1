package fleet.frontend.ui.workspaces

import com.jetbrains.rhizomedb.new
import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.WorkspaceEntity
import fleet.common.WorkspaceIdEntity
import fleet.dock.api.RecentShipInfo
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipId
import fleet.dock.api.ShipState
import fleet.dock.api.ShipType
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class WorkspaceRenameKeepsNameTest {
  // ws › Rename Workspace…, proj2, Enter: the input renames the workspace's recent ship; the rename worker wrote the
  // workspace's own name (unset, so its roots' names) back over the ship's, and the header showed the old name at once.
  @Test
  fun `a renamed recent ship names its workspace and keeps the new name`(): Unit = runBlocking {
    val workspaceId = WorkspaceId(UID.random())
    val shipId = ShipId(workspaceId.toString())
    val recentShips = RecentShips(mapOf(shipId to RecentShipInfo(ShipType("LOCAL"), ShipState(mapOf("workspaceId" to workspaceId.toString())))))
    runBlocking(KernelContextElement(Transactor()) + recentShips) {
      val workspace = change {
        val workspace = shared {
          new(WorkspaceEntity) { it[WorkspaceEntity.WorkspaceHostIdAttr] = HostId(UID.random()) }
        }
        new(WorkspaceIdEntity::class) {
          this.workspace = workspace
          this.workspaceId = workspaceId
        }
        workspace
      }
      val worker = launch { syncWorkspaceName() }
      recentShips.rename(shipId, "proj2")
      withTimeout(10_000) { waitFor { workspace.name == "proj2" } }
      delay(500)
      assertEquals("proj2", workspace.readableName())
      assertEquals("proj2", recentShips.state.value[shipId]?.shipState?.data?.get("name"))
      worker.cancel()
    }
  }
}
