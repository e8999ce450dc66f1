/*
 * Defines the workspace file-tree actions and registers them with fileTreeActions: reveal in
 * Files, file manager and browser, new folder, delete, remove workspace root, undo, redo and open
 * in associated application. Deletion runs in three steps. deleteFileAction narrows the selection
 * to file entries and checks canUndoDeletion. It asks for confirmation only when some entry cannot
 * be restored, then deleteEntries keeps the outermost existing entries and deletes them in one
 * titled command. Undo and redo both read the first group of the current user's FileTreeUndoLog
 * stack; the presentation uses it for the label and performUndoInFileTree passes it to
 * completeGlobalUndo.
 */
package fleet.frontend.filetree

import andel.undo.asUndoStack
import com.intellij.openapi.util.text.Strings
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.extension
import fleet.api.parents
import fleet.api.workspace.document.UndoApi
import fleet.common.document.FileTreeUndoGroupView
import fleet.common.document.FileTreeUndoLog
import fleet.common.document.getGlobalUndoModel
import fleet.common.document.resolve
import fleet.common.fs.command
import fleet.common.fs.fsServiceWithHistory
import fleet.common.undo.service
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.actions.registerKeyBoundableAction
import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.FSSymlink
import fleet.frontend.filetree.fsentry.internal.fileAddress
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.ui.gotoPanel.REVEAL_IN_INTERNAL_ACTION_TAG
import fleet.frontend.user.currentUser
import fleet.frontend.user.currentUserOrNull
import fleet.frontend.workspace.removeWorkspaceRoot
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.undo.completeGlobalUndo
import kotlinx.coroutines.coroutineScope
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.sagaAction
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

/**
 * The reveal action is offered only when both a window and FileAddressForReveal are present in the
 * context; its callback receives those required keys together with pluginScope.
 */
private fun showInFilesAction(pluginScope: PluginScope): Action {
  return buildAction(WorkspaceTreeActionId.ShowInFiles.id, "Open in Files Tool") {
    nameAliases("Open in Files", "Reveal in Files", "Select in Files", "Show in Files")
    tags(REVEAL_IN_INTERNAL_ACTION_TAG)
    val window = required(FleetDataKeys.window)
    val fileAddressKey = required(FileAddressForReveal)
    callback {
      WorkspaceActionsShowInFilesActionClosure1x1(fileAddressKey, pluginScope, window)(this)
    }
  }
}

val showInFileManagerAction =
  buildAction(
    WorkspaceTreeActionId.ShowInFileManager.id,
    "Open in File Manager",
    WorkspaceActionsShowInFileManagerActionClosure
  )


/**
 * The extension is compared by plain equality against the two set entries, so any other value,
 * including a null extension, gives false.
 */
internal fun FileAddress.canOpenInBrowser(): Boolean =
  this.extension in setOf("html", "htm")

private fun ContributionScope.showInBrowserAction() =
  buildAction(
    WorkspaceTreeActionId.ShowInBrowser.id,
    "Open in Browser",
    WorkspaceActionsShowInBrowserActionClosure
  )

/**
 * When TargetTreeItems is absent the saga does nothing; any selected item that is not a
 * WorkspaceRootTreeItem is ignored.
 */
private val removeWorkspaceRootAction =
  Action(
    WorkspaceTreeActionId.RemoveFile.id,
    "Remove Folder from Workspace…",
    sagaAction { ctx ->
      ctx.get(WorkspaceTreeDataKeys.TargetTreeItems)?.let { targetItems ->
        val workspaceRoots = targetItems.filterIsInstance<WorkspaceRootTreeItem>()
        // The tree model is optional here, so when it is missing the search-cancel step is skipped
        // and removal still proceeds.
        val treeModel = ctx.get(WorkspaceTreeDataKeys.treeModel)
        treeModel?.cancelSearch()
        removeWorkspaceRoots(ctx.getWindowEntity(), *workspaceRoots.toTypedArray())
      }
    },
    WorkspaceActionsRemoveWorkspaceRootActionClosure2,
    requiredData = setOf(WorkspaceTreeDataKeys.TargetTreeItems)
  )

/**
 * Asks one question for all roots and removes them in the given order only after Confirm; for
 * example, three roots produce "Do you want to remove 3 folders from the workspace?".
 */
public suspend fun removeWorkspaceRoots(window: WindowEntity, vararg roots: WorkspaceRootTreeItem) {
  val (title, message) = if (roots.size == 1) {
    val root = roots.single()
    "Remove Folder from Workspace" to "Do you want to remove `${root.name}` from the workspace?"
  }
  else {
    "Remove Folders from Workspace" to "Do you want to remove ${roots.size} folders from the workspace?"
  }
  val result = showAlertDialog(
    title = title,
    message = message,
    window = window,
    actions = arrayOf(
      AlertDialogAction.Cancel(),
      AlertDialogAction.Confirm("Remove", dangerous = true)
    )
  )
  // Cancel or any other non-Confirm result returns before any root is removed.
  if (result.type != AlertDialogActionType.Confirm) return
  for (root in roots) {
    removeWorkspaceRoot(root.fileAddress)
  }
}

/**
 * The folder-creation action needs both the tree model and the target items, and its dynamic block
 * is rebuilt from them for each context.
 */
private fun ContributionScope.newFolderAction(): Action {
  return buildAction(WorkspaceTreeActionIds.InitFolderCreation.id, "New Folder…") {
    shortcut(CommonTrigger.NewFolder)
    allowSupervisor()
    tags(FILES_TREE_CHANGE_ACTION_TAG)
    val treeModelKey = required(WorkspaceTreeDataKeys.treeModel)
    val targetTreeItems = required(WorkspaceTreeDataKeys.TargetTreeItems)
    dynamic {
      WorkspaceActionsNewFolderActionClosure1x1(targetTreeItems, treeModelKey, this@newFolderAction)(this)
    }
  }
}

/**
 * Worked cases: no files and one dir gives "Delete Folder", no files and several dirs gives
 * "Delete Folders", exactly one file gives "Delete File" even alongside dirs, and everything else,
 * including both lists empty, gives "Delete Files".
 */
private fun multiDeleteTitle(files: List<FSEntry>, dirs: List<FSEntry>): String {
  return when {
    files.isEmpty() && dirs.size == 1 -> "Delete Folder"
    files.isEmpty() && dirs.size > 1 -> "Delete Folders"
    files.size == 1 -> "Delete File"
    else -> "Delete Files"
  }
}

private val deleteFileAction =
  Action(
    WorkspaceTreeActionId.DeleteFileOrFolder.id,
    "Delete…",
    sagaAction { context ->
      val targetItems = context.get(WorkspaceTreeDataKeys.TargetTreeItems) ?: return@sagaAction
      // Workspace roots are never deleted through this action; they leave the workspace only via
      // removeWorkspaceRootAction.
      val filteredItems = targetItems.filterNot { it is WorkspaceRootTreeItem }
      val treeModel = context.get(WorkspaceTreeDataKeys.treeModel)
      treeModel?.cancelSearch()
      // Tree items without an entry are dropped, so they affect neither the counts in the dialog
      // nor the deletion.
      val targetItemsEntries = filteredItems.filterIsInstance<FileWorkspaceTreeItem>().mapNotNull { it.entry }
      val (targetDirs, targetFiles) = targetItemsEntries.partition { it is FSDirectory }
      // If every entry can be restored by undo, deletion starts without any dialog; a single
      // unrestorable entry makes the whole batch need confirmation.
      val nonRestorableEntries = targetItemsEntries.filter { !it.canUndoDeletion() }
      if (nonRestorableEntries.isEmpty()) {
        deleteEntries(targetItemsEntries)
      } else {
        val aggregatedRule = "This action cannot be undone."
        // Example of the mixed case: 2 folders and 3 files, where only one folder is unrestorable,
        // produce "Do you want to delete 2 folders and 3 files? It won't be possible to restore
        // the folder.".
        val dialogText = when {
          targetItemsEntries.size == 1 ->
            "Do you want to delete ${targetItemsEntries.single().name.let { name -> "'${name}'" }}? $aggregatedRule "
          targetFiles.isEmpty() && targetDirs.isNotEmpty() ->
            "Do you want to delete ${targetDirs.size.countedTerm("folder")}? $aggregatedRule"
          targetFiles.isNotEmpty() && targetDirs.isEmpty() ->
            "Do you want to delete ${targetFiles.size.countedTerm("file")}? $aggregatedRule"
          else -> {
            val goodNews = if (nonRestorableEntries.all { it is FSDirectory }) {
              val warnMessage =
                if (nonRestorableEntries.size > 1) "It won't be possible to restore ${nonRestorableEntries.size} folders."
                else "It won't be possible to restore the folder."
              warnMessage
            } else aggregatedRule
            "Do you want to delete ${targetDirs.size.countedTerm("folder")} and ${targetFiles.size.countedTerm("file")}? $goodNews"
          }
        }
        val dialogTitle = multiDeleteTitle(targetFiles, targetDirs)
        val result = showAlertDialog(
          title = dialogTitle,
          message = dialogText,
          window = context.getWindowEntity(),
          actions = arrayOf(
            AlertDialogAction.Cancel(),
            AlertDialogAction.Confirm("Delete", dangerous = true),
          )
        )
        // Only Confirm deletes; the same unfiltered entry list is passed, so deleteEntries repeats
        // the existence and nesting checks itself.
        if (result.type == AlertDialogActionType.Confirm) {
          deleteEntries(targetItemsEntries)
        }
      }
    },
    WorkspaceActionsDeleteFileActionClosure2,
    requiredData = setOf(WorkspaceTreeDataKeys.TargetTreeItems),
    tags = listOf(SUPERVISOR_TAG, FILES_TREE_CHANGE_ACTION_TAG)
  )

/**
 * Entries that no longer exist are skipped. Keying by file address means two entries with the same
 * address collapse into one, and associateBy keeps the last of them.
 */
private suspend fun deleteEntries(targetItemsEntries: List<FSEntry>) {
  val allExpectedToBeDeleted = targetItemsEntries
    .filter { exists(it) }
    .associateBy { fileAddress(it) }
  val allFileAddresses = allExpectedToBeDeleted.keys
  // Example: selecting /a and /a/b/c.txt keeps only /a, because /a appears among the parents of
  // /a/b/c.txt.
  val fileAddressToEntryToDelete = allExpectedToBeDeleted.filterKeys {
    // Only the outermost selected entries are kept: deleting a directory removes everything inside it,
    // so selected entries nested in another selected directory are not deleted separately
    it.parents.none { parent -> parent in allFileAddresses }
  }
  // The title counts only the surviving outermost entries, so a folder plus a file inside it
  // yields "Delete Folder".
  val (targetDirs, targetFiles) = fileAddressToEntryToDelete.values.partition { it is FSDirectory }
  val commandTitle =
    multiDeleteTitle(targetFiles, targetDirs)
  // The whole deletion runs as one command named by commandTitle, issued for the current user with
  // the undo API service, which may be null.
  command(UndoApi.service()?.api, currentUser(), commandTitle) {
    coroutineScope {
      WorkspaceActionsDeleteEntriesClosure3x1(fileAddressToEntryToDelete, this@command, commandTitle)(this)
    }
  }
}

// Symlinks and contents too large to keep in history cannot be restored after deletion
internal suspend fun FSEntry.canUndoDeletion(): Boolean {
  val fileAddress = this.fileAddress()
  if (this@canUndoDeletion is FSSymlink) {
    return false
  }
  // Without a history-keeping filesystem service for this address, the deletion counts as not
  // undoable.
  val fsServiceWithHistory = fsServiceWithHistory(fileAddress) ?: return false
  return !fsServiceWithHistory.isTooLargeToStoreContents(fileAddress.path)
}

/**
 * Produces "1 folder" for one, and pluralizes through Strings.pluralize otherwise, so 3 gives "3
 * folders" and 0 gives "0 folders".
 */
private fun Int.countedTerm(subject: String): String {
  return if (this == 1) "1 $subject" else "$this ${Strings.pluralize(subject)}"
}


fun ContributionScope.fileTreeActions(pluginScope: PluginScope) {
  // These two ids are only made key-bindable here; no action body is attached to them in this
  // function.
  registerKeyBoundableAction(WorkspaceTreeActionId.NextCompactFolder.id)
  registerKeyBoundableAction(WorkspaceTreeActionId.PreviousCompactFolder.id)

  actions(
    showInFilesAction(pluginScope),
    showInFileManagerAction,
    showInBrowserAction(),
    newFolderAction(),
    deleteFileAction,
    removeWorkspaceRootAction,
    fileTreeUndoAction(redo = true),
    fileTreeUndoAction(redo = false),
    openInAssociatedApplicationAction()
  )
}

private fun openInAssociatedApplicationAction(): Action {
  return buildAction(
    ActionId("open-in-associated-application"),
    "Open in Associated Application",
    WorkspaceActionsOpenInAssociatedApplicationActionClosure
  )
}

/**
 * The id becomes "files/redo" or "files/undo". The presentation is disabled when there is no user
 * or the chosen stack is empty; otherwise the label is Undo or Redo followed by the group's
 * description.
 */
private fun fileTreeUndoAction(redo: Boolean): Action {
  return Action(
    id = ActionId("files/" + if (redo) "redo" else "undo"),
    title = if (redo) "Redo" else "Undo",
    actionFn = sagaAction {
      performUndoInFileTree(redo = redo)
    },
    buildPresentation = { _, defaultPresentation ->
      val user = currentUserOrNull()
      val groupToRemove = user?.let {
        // The stack's first group is the one the presentation names, and it matches what
        // performUndoInFileTree would act on for the same user.
        FileTreeUndoLog(user).asUndoStack(redo).firstOrNull()?.index
      }
      if (groupToRemove != null) {
        // The resolved group is cast to FileTreeUndoGroupView, so resolving to any other type
        // throws instead of producing a label.
        ActionPresentation(
          "${if (redo) "Redo" else "Undo"} ${
            (getGlobalUndoModel(user).resolve(groupToRemove) as FileTreeUndoGroupView)
              .description
          }"
        )
      }
      else {
        defaultPresentation.copy(enabled = false)
      }
    },
    requiredData = setOf(WorkspaceTreeDataKeys.treeModel),
    trigger = if (redo) CommonTrigger.Redo else CommonTrigger.Undo
  )
}


/**
 * Public entry point for undo, equivalent to the undo action's saga.
 */
suspend fun performUndoInFileTree() {
  performUndoInFileTree(redo = false)
}

/**
 * Public entry point for redo, equivalent to the redo action's saga.
 */
suspend fun performRedoInFileTree() {
  performUndoInFileTree(redo = true)
}

/**
 * Unlike the presentation, this path uses currentUser(), so it needs a user to exist. An empty
 * stack makes it a no-op; otherwise exactly one group is completed, with no pre-created group and
 * its resolved description.
 */
private suspend fun performUndoInFileTree(redo: Boolean) {
  val user = currentUser()
  val groupToRemove = FileTreeUndoLog(user).asUndoStack(redo).firstOrNull()?.index
  if (groupToRemove != null) {
    completeGlobalUndo(
      user,
      listOf(groupToRemove), alreadyCreatedGroupRef = null, description = (getGlobalUndoModel(user).resolve(groupToRemove) as FileTreeUndoGroupView).description, redo
    )
  }
}
