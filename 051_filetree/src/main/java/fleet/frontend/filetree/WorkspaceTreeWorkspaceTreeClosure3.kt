/*
 * Launches effects for one workspace tree tab based on the last focused window. It finds the one
 * view showing the tab and stops unless that view is visible. It then reads the drag-and-drop
 * state and the active tab of the last focused panel. One effect gets the tab, the active tab's
 * file, the tree's focus and the drag state. A second runs only when another focused tab shows a
 * file, the tree lacks focus and the drag state is Idle.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.compose.theme.launchOnce
import fleet.compose.theme.launchRestart
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.isVisible
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.fileAddress
import elnovia.ElnoviaContext
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.localDnD

internal class WorkspaceTreeWorkspaceTreeClosure3(
    private val workspaceTreeTabEntity: WorkspaceTreeTabEntity,
) : Function1<ElnoviaContext, Unit> {
  override fun invoke(cx: ElnoviaContext) {
    val windowEntity = lastFocusedWindowOrNull() ?: return
    val tabEntity = workspaceTreeTabEntity

    // Find the single view that shows this tab; more than one match is an error
    val prop = WorkspaceTreeWorkspaceTreeTabClosure3x1x1
    var single: Any? = null
    var found = false
    for (element in lookupImpl(DbContext.threadBound.impl, prop, tabEntity, ViewEntity::class)) {
      if (found) {
        val message = " searched prop $prop and value $tabEntity"
        throw IllegalArgumentException("Collection contains more than one matching element: $single, $element $message")
      }
      single = element
      found = true
    }
    // With zero matches single stays null, so a tab with no view returns here.
    val viewEntity = (single as ViewEntity?) ?: return
    if (!viewEntity.isVisible()) return

    val dndRoot = cx.read(cx.getCurrent(localDnD))

    val active = windowEntity.lastFocusedPanel.active.active
    val activeTabEntity = active as? TabEntity

    val isWorkspaceTabFocused = viewEntity.isFocused
    // This is null when the active item is not a TabEntity.
    val fileToOpen = activeTabEntity?.fileAddress()

    cx.launchOnce(
      WorkspaceTreeWorkspaceTreeClosure3x1x1(
        tabEntity,
        fileToOpen,
        isWorkspaceTabFocused,
        dndRoot,
      )
    )

    // The !! holds because fileToOpen can be non-null only when activeTabEntity is non-null.
    if (!isWorkspaceTabFocused && fileToOpen != null && activeTabEntity!!.isFocused && dndRoot == DnDRoot.Idle) {
      cx.launchRestart(fileToOpen) {
        WorkspaceTreeWorkspaceTreeClosure3x1x2(
          tabEntity,
          fileToOpen,
        )(this)
      }
    }
  }
}
