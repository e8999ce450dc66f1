/*
 * Runs during composition and points the workspace tree's target at the file shown in the last
 * active tab of the last focused window. Each call reads the window, the tree tab's visibility and
 * focus, and the drag-and-drop state. It stops early when there is no window, no matching tree
 * tab, or the tree tab is hidden. Two launched blocks then set the target from the active tab's
 * file address. The first runs only when the tree tab is focused. The second runs only when the
 * file tab is focused instead.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.lookupOne

import fleet.compose.theme.launchOnce
import fleet.compose.theme.launchRestart
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.isVisible
import fleet.frontend.layout.lastFocusedWindowLayoutOrNull
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.fileAddress

import elnovia.ElnoviaContext
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.localDragAndDropTransferState

// Keeps the workspace tree target in sync with the file of the last active tab.
internal class WorkspaceTreeWorkspaceTreeClosure3(private val workspaceTreeTabEntity: WorkspaceTreeTabEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      val window = lastFocusedWindowLayoutOrNull() ?: return
      val workspaceTab = lookupOne(ViewEntity<*>::userEntity, workspaceTreeTabEntity) ?: return
      if (!workspaceTab.isVisible) return
      val dragAndDropTransferState = localDragAndDropTransferState.current.read()
      val lastActiveTabEntity = window.lastFocusedPanel.active.active as? TabEntity
      val workspaceTabIsFocused = workspaceTab.isFocused
      val lastActiveFileAddress = lastActiveTabEntity?.fileAddress()

      // This block uses the values captured in this composition. It fills only an empty target,
      // and only while the tree itself is focused with no drag in progress.
      launchOnce {
        if (workspaceTreeTabEntity.targetEntry == null
            && lastActiveFileAddress != null
            && workspaceTabIsFocused
            && dragAndDropTransferState == DragAndDropTransferState.Idle) {
          workspaceTreeTabEntity.reifyAndSetTarget(lastActiveFileAddress)
        }
      }

      // The !! cannot fail because a non-null file address could only come from a non-null tab.
      // Following a focused file tab while idle keeps the tree on the file being edited.
      if (!workspaceTabIsFocused && lastActiveFileAddress != null && lastActiveTabEntity!!.isFocused && dragAndDropTransferState == DragAndDropTransferState.Idle) {
        val v = lastActiveFileAddress
        launchRestart(v) {
          workspaceTreeTabEntity.reifyAndSetTarget(v)
        }
      }
    }
  }
}
