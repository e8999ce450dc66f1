/*
 * Configures a workspace tree shown inside a file dialog, keeping its state on the
 * FileDialogEntity. The fixed properties select single-level fetching, no folder combining, no
 * root status and file-attribute highlighting. Hidden-file display comes from the dialog's
 * settings. Creating, renaming and revealing items write the entity's renamedItem and targetEntry
 * attributes, and each step is skipped once the entity no longer exists.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.compose.theme.components.MenuItem
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FetchRequest
import fleet.frontend.ui.components.ActionMenuItem
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger

/**
 * General configuration for any workspace tree backed by a file dialog
 */
internal data class FileDialogWorkspaceTreeRoot(val fileDialogEntity: FileDialogEntity) : WorkspaceTreeRoot {
  override val entity: FileDialogEntity = fileDialogEntity

  override val combineFolders = false

  /**
   * False when the entity is gone or has no settings, so a closed dialog shows no hidden files.
   */
  override val showHiddenFiles: Boolean
    get() = if (fileDialogEntity.exists()) fileDialogEntity.settings?.showHiddenFiles ?: false else false

  override val fetchRequest: FetchRequest
    get() = FetchRequest.FETCH_SINGLE_LEVEL

  override val showRootsStatus: Boolean
    get() = false

  override val cellHighlighting: WorkspaceTreeCellHighlighting
    get() = WorkspaceTreeCellHighlighting.FILE_ATTRIBUTES

  override val openEditorForNewFile: Boolean
    get() = false

  @Composable
  override fun ReadScope.menuItems(
    child: WorkspaceTreeItem,
    actionContext: ActionContext
  ): List<MenuItem> =
    child.let { child ->
      when (child) {
        is FileWorkspaceTreeItem -> with(WorkspaceTreeActions) {
          // NewFile is listed only when the dialog allows files, while NewFolder is listed for
          // every file item. Separators then split off the modification and copy/paste groups.
          listOfNotNull(
            ActionMenuItem(trigger = CommonTrigger.NewFile, context = actionContext).takeIf { fileDialogEntity.allowFile },
            ActionMenuItem(trigger = CommonTrigger.NewFolder, context = actionContext),
          ) + MenuItem.Separator +
            modificationContextMenuItems(isRoot = false, actionContext = actionContext) +
            MenuItem.Separator +
            copyPasteContextMenuItems(actionContext = actionContext)
        }
        else -> emptyList()
      }
    }

  override fun ChangeScope.newFile(parent: WorkspaceTreeItem, directory: Boolean): WorkspaceTreeItem? {
    // A file item that is not a directory is replaced by its parent, so a new entry made from a
    // file lands beside it. A null parent makes the method return null.
    val adjustedParent = if (parent is FileWorkspaceTreeItem && parent.deepestEntry !is FSDirectory) parent.parent else parent
    if (adjustedParent != null && fileDialogEntity.exists()) {
      val newFileEntity = when (adjustedParent) {
        is FileWorkspaceTreeItem -> {
          val parentFSEntry = adjustedParent.deepestEntry
          when (parentFSEntry) {
            is FSDirectory -> {
              val root = adjustedParent.root
              // Deletes any pending new-file entity for the same root first, so the root keeps
              // only the placeholder created next.
              entities(NewFileInTreeEntity.rootAttr, root).forEach { delete(it) }
              new(NewFileInTreeEntity) {
                // Host id and OS come from the file system in the dialog's history, not from the
                // parent entry.
                val host = fileDialogEntity.history.fs
                it[NewFileInTreeEntity.hostIdAttr] = host.hostId
                it[NewFileInTreeEntity.osAttr] = host.os
                it[NewFileInTreeEntity.parentAttr] = parentFSEntry
                it[NewFileInTreeEntity.rootAttr] = root
                it[NewFileInTreeEntity.directoryAttr] = directory
              }
            }
            else -> null
          }
        }
        is FsServiceWorkspaceTreeItem -> {
          entities(NewFileInTreeEntity.rootAttr, adjustedParent.root).forEach { delete(it) }
          new(NewFileInTreeEntity) {
            val host = fileDialogEntity.history.fs
            it[NewFileInTreeEntity.hostIdAttr] = host.hostId
            it[NewFileInTreeEntity.osAttr] = host.os
            // A service item has no directory entry, so the placeholder gets a null parent and
            // sits at the root.
            it[NewFileInTreeEntity.parentAttr] = null
            it[NewFileInTreeEntity.rootAttr] = adjustedParent.root
            it[NewFileInTreeEntity.directoryAttr] = directory
          }
        }
        else -> null
      }
      if (newFileEntity != null) {
        val newItem = NewFileWorkspaceTreeItem(entity = newFileEntity, directory = directory, parent = adjustedParent, root = newFileEntity.root)
        // Requires the original parent's root to be a FileDialogWorkspaceTreeRoot, because any
        // other root type makes this cast throw.
        val root = parent.root as FileDialogWorkspaceTreeRoot
        // Stores the placeholder as the dialog's renamed item, the same attribute that
        // startRenaming sets.
        this[root.fileDialogEntity, FileDialogEntity.renamedItemAttr] = newItem
        return newItem
      }
    }
    return null
  }

  override fun ChangeScope.startRenaming(item: WorkspaceTreeItem) {
    if (fileDialogEntity.exists()) {
      this[fileDialogEntity, FileDialogEntity.renamedItemAttr] = item
    }
  }

  override fun ChangeScope.stopRenaming(item: WorkspaceTreeItem) {
    if (fileDialogEntity.exists()) {
      // Clears only when the stopped item matches the current one by key, so a late stop for an
      // older item leaves a newer rename in place.
      if (fileDialogEntity.renamedItem?.key == item.key) {
        this[fileDialogEntity, FileDialogEntity.renamedItemAttr] = null
      }
    }
  }

  override fun ChangeScope.revealEntry(item: WorkspaceTreeItem) {
    if (fileDialogEntity.exists()) {
      // Only file items set the target entry, using their deepest entry, and every other item type
      // is ignored.
      when (item) {
        is FileWorkspaceTreeItem -> this[fileDialogEntity, FileDialogEntity.targetEntryAttr] = item.deepestEntry
      }
    }
  }

  override val renamedItem: WorkspaceTreeItem?
    get() = if (fileDialogEntity.exists()) fileDialogEntity.renamedItem else null
}
