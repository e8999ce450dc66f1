/*
 * Builds the file tree's context menu as separate groups of entries: creation, opening, workspace
 * folders, modification and clipboard. Each group is a list of MenuItem bound to the same
 * ActionContext and composed inside a ReadScope. Entries resolve to registered actions either by
 * action id or by trigger. Entries that do not apply to the clicked element become null through
 * takeIf and are dropped by listOfNotNull, so callers get only applicable items and can
 * concatenate the groups. The context-parameter overloads at the end forward to the extension
 * versions unchanged.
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
  /**
   * New File is looked up by action id with the context passed as actionContext, while New Folder
   * is found by trigger with the context passed as context.
   */
  @Composable
  fun ReadScope.newContextMenuItems(actionContext: ActionContext): List<MenuItem> {
    // New File and Rename are actions of the tree's context; the entries by trigger (New Folder, Delete, the workspace
    // folders) are the plugin's registered actions too.
    return listOfNotNull(
      ActionMenuItem(actionContext = actionContext, actionId = WorkspaceTreeActionIds.InitFileCreation.id),
      ActionMenuItem(trigger = CommonTrigger.NewFolder, context = actionContext),
    )
  }

  /**
   * Yields at most two items: find-in-files or Open in Split first, then the Open In group.
   */
  @Composable
  fun ReadScope.openContextMenuItems(entry: FSEntry?, actionContext: ActionContext): List<MenuItem> {
    // Directories get a find-in-files entry scoped to their path; files get open-in-split instead (the registered
    // navigate-in-split action, found by its trigger, as New Folder is).
    // Both end with the "Open In" group.
    val common = if (entry is FSDirectory) {
      // A directory whose address yields no relative path gets no find-in-files entry, only the
      // Open In group.
      val relativePath = entry.fileAddress().relativePath(false, true)?.joinToString()
      listOfNotNull(
        relativePath?.let { findInFiles(it, actionContext) },
        showInGroup(actionContext),
      )
    }
    else {
      // Any entry that is not an FSDirectory takes this branch, a null entry included, so it gets
      // Open in Split.
      listOfNotNull(
        ActionMenuItem(trigger = NavigationActionId.NavigateInSplit.id, context = actionContext, name = "Open in Split"),
        showInGroup(actionContext)
      )
    }
    return common
  }

  @Composable
  private fun ReadScope.findInFiles(relativePath: String, actionContext: ActionContext): MenuItem.Action? {
    // Seeds the find-in-files action's context with the directory path under SearchViewKeys.path,
    // so the search is scoped to that directory.
    return ActionMenuItem(
      findInFilesAction,
      actionContext.put(SearchViewKeys.path, relativePath)
    )
  }

  @Composable
  private fun ReadScope.showInGroup(actionContext: ActionContext): MenuItem.Group {
    // Keeps every reveal-in action collected for this context except the tree's own Show in Files,
    // and labels each item with the action name from the third part of its triple.
    val showInActionMenuItems = collectRevealInActions(actionContext = actionContext)
      .filterNot { (actionId, _) -> actionId.identifier == WorkspaceTreeActionId.ShowInFiles.id }
      .map { (actionId, _, actionName) ->
        ActionMenuItem(actionId, actionContext, name = actionName)
      }
      .toTypedArray()
    // The array is spread into the vararg members; with no reveal actions the group is still
    // returned, just empty.
    return MenuItem.Group(actionName = "Open In", members = *showInActionMenuItems)
  }

  @Composable
  internal fun ReadScope.addRemoveFolderMenuItems(isRoot: Boolean, actionContext: ActionContext): List<MenuItem> {
    // Any non-null value under IN_EMPTY_SPACE marks a click on blank tree space rather than on an
    // item.
    val inEmptySpace = actionContext.get(IN_EMPTY_SPACE) != null
    // Add Folder shows on a root or in empty space, Remove only on a root outside empty space. For
    // example, a root with no key gives both, a non-root in empty space gives Add alone, and a
    // non-root item gives an empty list.
    return listOfNotNull(
      ActionMenuItem(trigger = FleetActionIds.AddFolderToWorkspace.id, context = actionContext)
        .takeIf { isRoot || inEmptySpace },
      ActionMenuItem(trigger = WorkspaceTreeActionId.RemoveFile.id, context = actionContext)
        .takeIf { isRoot && !inEmptySpace },
    )
  }

  @Composable
  fun ReadScope.modificationContextMenuItems(
    isRoot: Boolean,
    actionContext: ActionContext,
  ): List<MenuItem> {
    // Rename and Delete both drop out for a root, so a root gets an empty list from this group.
    return listOfNotNull(
      ActionMenuItem(actionId = WorkspaceTreeActionIds.InitRename.id, actionContext = actionContext)
        .takeIf { !isRoot },
      ActionMenuItem(trigger = WorkspaceTreeActionId.DeleteFileOrFolder.id, context = actionContext)
        .takeIf { !isRoot },
    )
  }

  @Composable
  fun ReadScope.copyPasteContextMenuItems(actionContext: ActionContext): List<MenuItem> {
    // Fixed order: cut, copy, copy path, copy relative path, paste. The path and paste actions
    // come from function calls, while cut and copy are referenced as values.
    return listOfNotNull(
      ActionMenuItem(cutFileAction, actionContext),
      ActionMenuItem(copyFileAction, actionContext),
      ActionMenuItem(copyPathAction(), actionContext),
      ActionMenuItem(copyRelativePathAction(), actionContext),
      ActionMenuItem(pasteFileAction(), actionContext),
    )
  }

  /*
   * The groups above for callers that name the object ([WorkspaceTreeActions].newContextMenuItems(…)) from inside a
   * reading scope, as the navigation bar's menu does: each reads in the scope of its call.
   */

  context(scope: ReadScope)
  /**
   * The JvmName is needed because this overload and the extension both compile to a method taking
   * a ReadScope and an ActionContext, which would clash on the JVM.
   */
  @Composable
  @JvmName("newContextMenuItemsInScope")
  fun newContextMenuItems(actionContext: ActionContext): List<MenuItem> = scope.newContextMenuItems(actionContext)

  context(scope: ReadScope)
  /**
   * Forwards to the extension of the same name; the JvmName keeps the two JVM signatures apart.
   */
  @Composable
  @JvmName("openContextMenuItemsInScope")
  fun openContextMenuItems(entry: FSEntry?, actionContext: ActionContext): List<MenuItem> =
    scope.openContextMenuItems(entry, actionContext)

  context(scope: ReadScope)
  /**
   * Same forwarding pattern, with isRoot passed through so the root rules above still apply.
   */
  @Composable
  @JvmName("modificationContextMenuItemsInScope")
  fun modificationContextMenuItems(isRoot: Boolean, actionContext: ActionContext): List<MenuItem> =
    scope.modificationContextMenuItems(isRoot, actionContext)

  context(scope: ReadScope)
  /**
   * Same forwarding pattern for the clipboard group.
   */
  @Composable
  @JvmName("copyPasteContextMenuItemsInScope")
  fun copyPasteContextMenuItems(actionContext: ActionContext): List<MenuItem> = scope.copyPasteContextMenuItems(actionContext)
}
