/*
 * Builds the context-menu item lists for the workspace file tree from the current ActionContext.
 * Each builder collects its candidates through listOfNotNull, and several gate items with takeIf,
 * so items that do not fit a root entry, a plain entry or a click in empty space drop out.
 * Directories get find-in-files plus an "Open In" group of reveal actions. Other entries get "Open
 * in Split" plus the same group.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import fleet.common.fs.relativePath
import fleet.compose.theme.components.ActionMenuItem
import fleet.compose.theme.components.MenuItem
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.fileAddress
import fleet.frontend.navigation.NavigationActionId
import fleet.frontend.places.SearchViewKeys
import fleet.frontend.ui.components.ActionMenuItem
import fleet.frontend.ui.gotoPanel.collectRevealInActions
import fleet.frontend.ui.gotoPanel.findInFilesAction
import fleet.plugins.misc.frontend.clipboard.copyPathAction
import fleet.plugins.misc.frontend.clipboard.copyRelativePathAction
import fleet.plugins.misc.frontend.clipboard.copyFileAction
import fleet.plugins.misc.frontend.clipboard.cutFileAction
import fleet.plugins.misc.frontend.clipboard.pasteFileAction

import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds

object WorkspaceTreeActions {
  @Composable
  fun ReadScope.newContextMenuItems(actionContext: ActionContext): List<MenuItem> {
    return listOfNotNull(
      ActionMenuItem(WorkspaceTreeActionIds.InitFileCreation.id, actionContext),
      ActionMenuItem(CommonTrigger.NewFolder, actionContext),
    )
  }

  @Composable
  fun ReadScope.openContextMenuItems(entry: FSEntry?, actionContext: ActionContext): List<MenuItem> {
    return if (entry is FSDirectory) {
      // includeRoot = true keeps the root name in the path; joinToString uses Kotlin's default ",
      // " separator. A null relative path leaves entryPath null.
      val entryPath = relativePath(entry.fileAddress(), includeRoot = true)?.joinToString()
      listOfNotNull(
        entryPath?.let { findInFiles(it, actionContext) },
        showInGroup(actionContext)
      )
    } else {
      listOfNotNull(
        ActionMenuItem(id = NavigationActionId.NavigateInSplit.id, label = "Open in Split", actionContext = actionContext),
        showInGroup(actionContext)
      )
    }
  }
  
  @Composable
  private fun ReadScope.findInFiles(relativePath: String, actionContext: ActionContext): MenuItem.Action =
    ActionMenuItem(findInFilesAction, actionContext.put(SearchViewKeys.path, relativePath))

  @Composable
  private fun ReadScope.showInGroup(actionContext: ActionContext): MenuItem.Group {
    // Each collected reveal action is a triple: its first element is the action, matched by
    // identifier, and its third element is passed through to ActionMenuItem.
    val actions = collectRevealInActions(actionContext)
      // ShowInFiles is left out of this group
      .filter { it.first.identifier != WorkspaceTreeActionId.ShowInFiles.id }
      .map { ActionMenuItem(it.first, actionContext, it.third) }
      .toTypedArray()
    // The remaining actions are spread into the group's vararg, so an empty filter result still
    // yields an "Open In" group with no items.
    return MenuItem.Group("Open In", *actions)
  }

  @Composable
  internal fun ReadScope.addRemoveFolderMenuItems(
    isRoot: Boolean,
    actionContext: ActionContext,
  ): List<MenuItem> {

    // Only the key's presence matters; any non-null value marks a click outside every entry.
    val isInEmptySpace = actionContext.get(IN_EMPTY_SPACE) != null
    // Cases: a root entry gets add and remove; empty space gets add only, even when isRoot is
    // true; a non-root entry gets an empty list.
    return listOfNotNull(
      ActionMenuItem(
        id = FleetActionIds.AddFolderToWorkspace.id,
        actionContext = actionContext
      ).takeIf { isRoot || isInEmptySpace },
      ActionMenuItem(
        id = WorkspaceTreeActionId.RemoveFile.id,
        actionContext = actionContext,
      ).takeIf { isRoot && !isInEmptySpace }
    )
  }

  @Composable
  fun ReadScope.modificationContextMenuItems(isRoot: Boolean, actionContext: ActionContext): List<MenuItem> {
    // Roots get neither rename nor delete here; every non-root entry gets both, rename first.
    return listOfNotNull(
      ActionMenuItem(
        WorkspaceTreeActionIds.InitRename.id,
        actionContext = actionContext
      ).takeIf { !isRoot },
      ActionMenuItem(
        id = WorkspaceTreeActionId.DeleteFileOrFolder.id,
        actionContext = actionContext,
      ).takeIf { !isRoot }
    )
  }

  @Composable
  fun ReadScope.copyPasteContextMenuItems(actionContext: ActionContext): List<MenuItem> {
    // The items come in a fixed order: cut, copy, copy path, copy relative path, then paste.
    return listOfNotNull(
      ActionMenuItem(
        cutFileAction,
        actionContext = actionContext
      ),
      ActionMenuItem(
        copyFileAction,
        actionContext = actionContext
      ),
      ActionMenuItem(
        copyPathAction(),
        actionContext = actionContext
      ),
      ActionMenuItem(
        copyRelativePathAction(),
        actionContext = actionContext
      ),
      ActionMenuItem(
        pasteFileAction(),
        actionContext = actionContext
      )
    )
  }
}
