/*
 * Builds the ordered child list of a directory in the workspace file tree by merging existing
 * filesystem entries with pending new-file entities, and draws a status button for shared project
 * roots. It also handles renames. validateName checks a candidate name. rename runs the move as an
 * undoable command and then reveals the new entry. cancelRename commits a still-valid name in a
 * background saga. Both rename paths go through performRename, which copies and then deletes
 * across hosts and otherwise moves. While rename reveals the result, a RenamingFileInTreeEntity
 * marks the old entry and is deleted afterwards.
 */
package fleet.frontend.filetree

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.intellij.openapi.util.text.NaturalComparator
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.api.FileAddress
import fleet.api.OpenMode
import fleet.api.ProjectRootStatus
import fleet.api.parent
import fleet.api.resolveChild
import fleet.api.startsWith
import fleet.api.workspace.document.UndoApi
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fs.command
import fleet.common.fs.fsService
import fleet.common.isInternalMode
import fleet.common.undo.service
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.theme
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.Icon
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.editor.validateNewFile
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.FSSymlink
import fleet.frontend.filetree.fsentry.internal.children
import fleet.frontend.filetree.fsentry.internal.entryByFileAddress
import fleet.frontend.filetree.fsentry.internal.fileAddress
import fleet.frontend.fsd.TooltipData
import fleet.frontend.fsd.tooltipData
import fleet.frontend.icons.IconKeys
import fleet.frontend.user.currentUser
import fleet.frontend.util.ValidationError
import fleet.frontend.util.renameFileError
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.withModifier
import elnovia.ui.components.popupButton

/**
 * Returns an empty list for a missing or non-directory entry; otherwise real children and new-file
 * drafts are sorted together, so drafts sit among real entries rather than after them.
 */
fun workspaceItemsChildren(entry: FSEntry, parent: WorkspaceTreeItem, root: WorkspaceTreeRoot, showHiddenFiles: Boolean): List<WorkspaceTreeItem> {
  if (!entry.exists()) return emptyList()
  val fsDirectory = entry as? FSDirectory ?: return emptyList()
  // Only drafts created under this root are kept, so another root showing the same directory does
  // not display them.
  val newFileEntities = entities(NewFileInTreeEntity.parentAttr, entry).filter { it.root == root }
  // Children whose name is being committed by a new-file entity are shown as that new-file item instead
  val committingFileAddresses = newFileEntities.mapNotNull { it.committingName }.toSet()
  return (fsChildren(fsDirectory, showHiddenFiles).map { child ->
    FileWorkspaceTreeItemImpl(child, parent, root)
  }.filter { item ->
    item.name !in committingFileAddresses
  } + newFileEntities.map { newFileEntity ->
    NewFileWorkspaceTreeItem(newFileEntity, newFileEntity.directory, parent, root)
  }).sortedFileItems().toList()
}

/**
 * Children that no longer exist are dropped, and hidden ones pass only when showHiddenFiles is
 * true.
 */
private fun fsChildren(entry: FSDirectory, showHiddenFiles: Boolean): Sequence<FSEntry> =
  entry.children.asSequence().filter { child -> child.exists() && (showHiddenFiles || !child.hidden) }

@Composable
fun RowScope.RootStatusTail(fileAddresses: List<FileAddress>, buttonStyle: ButtonStyle) {
    // Maps each address to its shared project roots and each root to its statuses, leaving out
    // Ignored ones; outside internal mode only Failed statuses remain, so a root whose statuses
    // are all non-failed maps to an empty list.
    val entryToProjectRootInfo = memo {
      fileAddresses.associateWith { fileAddress ->
        entities(SharedProjectRootEntity.fileAddressAttr, fileAddress).associateWith { root ->
          entities(SharedProjectRootStatusEntity.rootAttr, root).filter {
            it.status != ProjectRootStatus.Ignored && (isInternalMode() || it.status is ProjectRootStatus.Failed)
          }
        }
      }
    }

    // Nothing is drawn, not even the spacer, when no address has a root or when every root's
    // filtered status list is empty.
    val noProjectRootsPresent = entryToProjectRootInfo.values.all { rootToStatuses -> rootToStatuses.keys.isEmpty() }
    if (noProjectRootsPresent) return
    val noStatusesOfInterest = entryToProjectRootInfo.values.all { rootToStatuses ->
      rootToStatuses.values.all { statuses -> statuses.isEmpty() }
    }
    if (noStatusesOfInterest) return

    Spacer(Modifier.width(4.dp))

    (this as ElnoviaContext).RootStatusTailButton(isInternalMode(), buttonStyle, entryToProjectRootInfo)
  }

@Composable
private fun ElnoviaContext.RootStatusTailButton(
  internalMode: Boolean,
  buttonStyle: ButtonStyle,
  entryToProjectRootInfo: Map<FileAddress, Map<SharedProjectRootEntity, List<SharedProjectRootStatusEntity>>>,
) {
    // Outside internal mode the caller has already kept only Failed statuses, so any button shown
    // there uses the warning icon; in internal mode the warning appears only if some status is
    // Failed, otherwise the more icon is used.
    val shouldShowWarningIcon = !internalMode || entryToProjectRootInfo.values.any { projectRootInfos ->
      projectRootInfos.values.any { statuses ->
        statuses.any { status -> status.status is ProjectRootStatus.Failed }
      }
    }

    val icon = when (shouldShowWarningIcon) {
      true -> IconKeys.warning
      false -> IconKeys.moreHorizontal
    }

    // The icon colour is replaced with the dimmed text colour, and the same palette is passed to
    // Icon so the drawn icon matches the button style.
    val dimmedButtonStyle = buttonStyle.copy(decorations = buttonStyle.decorations.copy(
      iconPalette = mapOf("icon" to theme[ThemeKeys.textDimmed])))

    withModifier(Modifier.nonFocusable()) {
      popupButton(
        buttonStyle = dimmedButtonStyle,
        popup = FileWorkspaceTreeItemRootStatusTailButtonClosure1x1(entryToProjectRootInfo),
      ) { _, _ -> Icon(icon, palette = dimmedButtonStyle.decorations.iconPalette) }
    }
  }

/**
 * Items are ordered first by SortData::isDirectory (false before true), then by the third
 * closure's key, then by the fourth closure's key under NaturalComparator, which puts "file2"
 * before "file10".
 */
fun Sequence<WorkspaceTreeItem>.sortedFileItems(): Sequence<WorkspaceTreeItem> =
  this.map(FileWorkspaceTreeItemSortedFileItemsClosure).sortedWith(
    compareBy<SortData>(SortData::isDirectory)
      .thenComparing(FileWorkspaceTreeItemSortedFileItemsClosure3)
      .thenComparing(FileWorkspaceTreeItemSortedFileItemsClosure4, NaturalComparator.INSTANCE)
  ).map(FileWorkspaceTreeItemSortedFileItemsClosure5)

/**
 * Symlinks get a "Symlink" postfix; other entries get none.
 */
internal fun tooltipData(deepestEntry: FSEntry?): TooltipData? {
  if (deepestEntry == null) return null
  val postfix = when (deepestEntry) {
    is FSSymlink -> "Symlink"
    else -> null
  }
  return tooltipData(deepestEntry.fileAddress, postfix)
}

/**
 * Returns null when the entry is gone, when the name is unchanged, or after a successful move; it
 * returns the ValidationError from performRename otherwise. The target is built in entry's parent
 * directory, while the source is deepestEntry's own address.
 */
internal suspend fun rename(
  deepestEntry: FSEntry,
  entry: FSEntry,
  root: WorkspaceTreeRoot,
  parent: WorkspaceTreeItem?,
  newName: String,
  subItem: Boolean = false,
) : ValidationError? {
  if (!deepestEntry.exists()) return null
  val oldAddress = deepestEntry.fileAddress

  val entryAddress = entry.fileAddress
  val newAddress = (entryAddress.parent() as FileAddress).resolveChild(newName)

  if (oldAddress == newAddress) {
    return null
  }

  val error = performRename(oldAddress, newAddress)

  if (error != null) {
    return error
  }

  // The marker is created only if the entry still exists in the same transaction, so
  // renamingEntity may be null.
  val renamingEntity = change {
    if (deepestEntry.exists()) {
      new(RenamingFileInTreeEntity) {
        it[RenamingFileInTreeEntity.fsEntryAttr] = deepestEntry
      }
    }
    else {
      null
    }
  }
  try {
    // If no entry can be built for the new address, nothing is revealed.
    reifyFsEntryForRevealingInFilesTree(newAddress)?.let { createdEntry ->
      change {
        if (createdEntry.exists()) {
          with(root) {
            val item = FileWorkspaceTreeItemImpl(createdEntry, parent, root)
            // For a sub-item, the new entry is wrapped in a combined folder item so that reveal
            // targets the combined row.
            revealEntry(if (subItem) CombinedFolderWorkspaceTreeItem(createdEntry, item) else item)
          }
        }
      }
    }
  }
  finally {
    // This runs in finally, so the marker is removed even if the reveal throws or the coroutine is
    // cancelled.
    if (renamingEntity != null && renamingEntity.exists()) {
      change {
        delete(renamingEntity)
      }
    }
  }
  return null
}

private suspend fun performRename(oldAddress: FileAddress, newAddress: FileAddress): ValidationError? {
  // A target path with no parent, such as a root path, is rejected before any filesystem call.
  if (newAddress.path.parent() == null) {
    return ValidationError("Cannot create file outside root")
  }

  val undoApi = service(UndoApi)?.api

  return command(undoApi, currentUser(), "Rename File") {
    // A copy error skips the delete, so the source stays in place; if the copy succeeds but the
    // delete fails, that delete error is returned.
    if (oldAddress.hostId != newAddress.hostId) {
      // Different hosts: copy to the target host, then remove the source
      val sourceFsService = oldAddress.fsService()!!
      when (val error = fsModel(newAddress)!!.copyFromOther(
        sourceFsService, oldAddress.path, newAddress.path, OpenMode.New)) {
        null -> {
          val deleteError = fsModel(oldAddress)!!.deleteDirectoryRecursively(oldAddress.path)
          deleteError?.let { it.renameFileError() }

        }
        else -> error.renameFileError()
      }
    }
    else {
      // On the same host the move is one moveFile call with OpenMode.New, and its error is mapped
      // to a rename error.
      when (val error = fsModel(oldAddress)!!.moveFile(oldAddress.path, newAddress.path, OpenMode.New)) {
        null -> null
        else -> error.renameFileError()
      }
    }
  }
}

/**
 * The rename runs only if the flag is set, a name was given, the entry still exists and
 * validateName accepts the name. It runs in a plugin saga so the caller need not suspend, and its
 * error result is discarded.
 */
internal fun cancelRename(performRename: Boolean, newName: String?, deepestEntry: FSEntry, entry: FSEntry, pluginScope: PluginScope) {
  if (performRename && newName != null && deepestEntry.exists() &&
      validateName(deepestEntry, entry, newName, deepestEntry is FSDirectory) == null) {
    val oldAddress = deepestEntry.fileAddress
    val entryAddress = entry.fileAddress
    val newAddress = (entryAddress.parent() as FileAddress).resolveChild(newName)

    if (oldAddress != newAddress) {
      pluginScope.saga {
        performRename(oldAddress, newAddress)
      }
    }
  }
}

internal fun validateName(deepestEntry: FSEntry, entry: FSEntry, newName: String, isDirectory: Boolean): ValidationError? {
  // Both an entry without a parent and a child address that cannot be resolved are accepted, with
  // null returned.
  val entryAddress = entry.parent?.fileAddress ?: return null

  val newFileAddress = entryAddress.resolveChild(newName)

  if (newFileAddress == null) return null
  // For example, renaming /a/b so that the result is /a/b/c is rejected because the target lies
  // inside the folder; renaming a folder to its own address is not caught here.
  if (deepestEntry.fileAddress != newFileAddress && newFileAddress.startsWith(deepestEntry.fileAddress)) {
    return ValidationError("Cannot move folder into itself")
  }

  // The collision check treats only a different existing entry at the target as a conflict, so the
  // entry being renamed never blocks itself.
  return validateNewFile(newFileAddress, newName, isDirectory) {
    val entryByFileAddress = newFileAddress.entryByFileAddress()
    entryByFileAddress != null && entryByFileAddress != deepestEntry
  }
}
