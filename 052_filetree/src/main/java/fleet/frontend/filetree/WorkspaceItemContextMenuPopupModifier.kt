package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.MenuOrigin
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.lens
import elnovia.model.Propagate
import elnovia.ui.DebugLocation
import elnovia.ui.ElnoviaModifier
import elnovia.ui.components.mouseInput
import elnovia.ui.withModifier
import elnovia.windowManagement.api.MouseButton

/**
 * The context menu of one item of a files tree: while [menuOriginState] holds an origin, a popup at that origin shows
 * the menu of [workspaceItem] (its root's menu items, the item's context actions); closing the popup clears the
 * origin. The wrapped content collects the action context the menu acts in.
 */
internal data class WorkspaceItemContextMenuPopupModifier(
  val workspaceItem: WorkspaceTreeItem,
  val menuOriginState: StateCell<MenuOrigin?>,
  val isCursor: Boolean,
  val filesTreeOptions: FilesTreeOptions,
) : ElnoviaModifier {
  override fun wrap(
    content: @Composable ElnoviaContext.() -> Unit,
    debugLocation: DebugLocation,
  ): @Composable ElnoviaContext.() -> Unit = {
    // Shown exactly while an origin is set; hiding it clears the origin.
    val popupShownState = lens(
      menuOriginState,
      WorkspaceItemContextMenuPopupModifierWrapPopupShownStateClosure1x1x1,
      WorkspaceItemContextMenuPopupModifierWrapPopupShownStateClosure1x1x2,
    )
    val actionContextCollector = remember { ActionContextCollector() }
    // A right press on the item opens its menu at the press point; it stops there, so the tree's menu of empty space
    // does not open as well.
    val density = getCurrent(LocalDensity)
    withModifier(
      Modifier.actionContextCollector(actionContextCollector)
        .mouseInput(handler = WorkspaceTreeFileTreeViewClosure1x3x4x1(menuOriginState, density),
                    propagate = Propagate.STOP, mouseButton = MouseButton.Right),
      WorkspaceItemContextMenuPopupModifierWrapClosure1x3(this@WorkspaceItemContextMenuPopupModifier, popupShownState,
                                                          actionContextCollector, content),
    )
  }
}

/** The file this item stands for, as the context of actions; see [contextFile]. */
internal val WorkspaceTreeItem.contextFile: fleet.frontend.navigation.ContextFile?
  get() = contextFile()
