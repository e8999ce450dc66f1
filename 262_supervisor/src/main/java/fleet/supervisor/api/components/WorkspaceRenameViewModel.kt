/*
 * Keeps the single workspace being renamed in Compose state, so views that read it update when a
 * rename starts or ends.
 */
package fleet.supervisor.api.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.WorkspaceId
import fleet.frontend.workspace.RecentWorkspace

class WorkspaceRenameViewModel {
  private var currentWorkspace: RecentWorkspace? by mutableStateOf(null)

  /**
   * A workspace rejected by takeIfExists counts as none, so workspaceId and originalName read null
   * even though currentWorkspace is still set.
   */
  private val current: RecentWorkspace? get() = currentWorkspace?.takeIfExists()

  val workspaceId: WorkspaceId? get() = current?.workspaceId

  val originalName: String? get() = current?.originalName

  /**
   * A workspace with a null id also returns true while no rename is active, since both sides are
   * null.
   */
  fun isRenaming(workspace: RecentWorkspace): Boolean = workspace.workspaceId == current?.workspaceId

  fun startRenaming(workspace: RecentWorkspace) {
    currentWorkspace = workspace
  }

  fun endRenaming() {
    currentWorkspace = null
  }

}
