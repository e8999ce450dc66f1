/*
 * Serves as the workspace-tree root for a container's file view: it builds context menus for file
 * items and creates pending entries when a new file or folder is requested. newFile writes a
 * NewFileInTreeEntity into the database and returns a matching tree item, which it also stores in
 * renamedItem. startRenaming and stopRenaming set and clear that same field. Items that are not
 * file items get no menu, and revealing an entry does nothing.
 */
package fleet.docker.frontend.containers.fsview

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities

import fleet.common.fs.fsService
import fleet.common.topology.servingHostId
import fleet.compose.theme.components.MenuItem
import fleet.frontend.filetree.CombinedFolderWorkspaceTreeItem
import fleet.frontend.filetree.FileWorkspaceTreeItem
import fleet.frontend.filetree.NewFileInTreeEntity
import fleet.frontend.filetree.NewFileWorkspaceTreeItem
import fleet.frontend.filetree.WorkspaceRootTreeItem
import fleet.frontend.filetree.WorkspaceTreeActions
import fleet.frontend.filetree.WorkspaceTreeCellHighlighting
import fleet.frontend.filetree.WorkspaceTreeItem
import fleet.frontend.filetree.WorkspaceTreeRoot
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FetchRequest
import fleet.frontend.filetree.fsentry.internal.fileAddress

import elnovia.ReadScope
import elnovia.model.ActionContext

internal class ContainerWorkspaceTreeRoot(
  override val entity: Entity,
  override val combineFolders: Boolean,
  override val fetchRequest: FetchRequest,
  override val showRootsStatus: Boolean,
  override val openEditorForNewFile: Boolean,
  override var renamedItem: WorkspaceTreeItem?,
  override val showHiddenFiles: Boolean,
  override val cellHighlighting: WorkspaceTreeCellHighlighting,
) : WorkspaceTreeRoot {
  @Composable
  override fun ReadScope.menuItems(child: WorkspaceTreeItem, actionContext: ActionContext): List<MenuItem> {
    // File items get four action groups, each followed by a separator, so the list ends in a
    // separator; any other item gets an empty menu.
    return when (child) {
      is FileWorkspaceTreeItem -> {
        with (WorkspaceTreeActions) {
          newContextMenuItems(actionContext) + MenuItem.Separator +
          openContextMenuItems(child.deepestEntry, actionContext) + MenuItem.Separator +
          modificationContextMenuItems(child is WorkspaceRootTreeItem, actionContext) + MenuItem.Separator +
          copyPasteContextMenuItems(actionContext) + MenuItem.Separator
        }
      }
      else -> {
        emptyList()
      }
    }
  }

  override fun ChangeScope.newFile(parent: WorkspaceTreeItem, directory: Boolean): WorkspaceTreeItem? {
    // When the target is a file rather than a directory, its parent item is used, so the new entry
    // is placed beside the file; a directory target is used as given.
    val parentItem = if (parent is FileWorkspaceTreeItem && parent.deepestEntry !is FSDirectory) parent.parent else parent
    // This check and the next three return null without touching the database when there is no
    // file item, no entry, no filesystem service for the entry's address, or the entry is not a
    // directory.
    if (parentItem !is FileWorkspaceTreeItem) return null
    val parentFsEntry = parentItem.deepestEntry ?: return null
    val fsService = fsService(parentFsEntry.fileAddress()) ?: return null
    if (parentFsEntry !is FSDirectory) return null
    val newFileRoot = parentItem.root
    // Clears any pending new-file entities on this root before adding the new one.
    entities(NewFileInTreeEntity.rootAttr, newFileRoot).forEach { delete(it) }
    val newFileInTreeEntity = NewFileInTreeEntity.new {
      // Host id and OS come from the filesystem service that serves the parent directory's
      // address.
      it[NewFileInTreeEntity.hostIdAttr] = fsService.servingHostId
      it[NewFileInTreeEntity.osAttr] = fsService.os
      it[NewFileInTreeEntity.parentAttr] = parentFsEntry
      it[NewFileInTreeEntity.rootAttr] = newFileRoot
      it[NewFileInTreeEntity.directoryAttr] = directory
    }
    // A combined folder item is swapped for its delegate, so the new item's parent is the wrapped
    // item.
    return NewFileWorkspaceTreeItem(newFileInTreeEntity, directory, when (parentItem) {
      is CombinedFolderWorkspaceTreeItem -> parentItem.delegate
      else -> parentItem
    }, newFileRoot).also { item ->
      renamedItem = item
    }
  }

  override fun ChangeScope.startRenaming(item: WorkspaceTreeItem) {
    renamedItem = item
  }

  /**
   * Clears the field whichever item is passed.
   */
  override fun ChangeScope.stopRenaming(item: WorkspaceTreeItem) {
    renamedItem = null
  }

  override fun ChangeScope.revealEntry(item: WorkspaceTreeItem) {}
}
