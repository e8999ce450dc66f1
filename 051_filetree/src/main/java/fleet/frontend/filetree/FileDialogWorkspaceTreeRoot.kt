/*
 * Adapts a file dialog entity to the workspace tree root contract. Most reads and writes first
 * check that the dialog entity still exists and fall back to false, null or no change when it
 * doesn't. Context menus are built only for file items. newFile swaps any pending
 * NewFileInTreeEntity under the same root for a new one and records the resulting item as the
 * dialog's renamed item, the same field that startRenaming and stopRenaming manage.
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
 * Being a data class, two roots are equal when they wrap the same dialog entity.
 */
internal data class FileDialogWorkspaceTreeRoot(val fileDialogEntity: FileDialogEntity) : WorkspaceTreeRoot {
  override val entity get() = fileDialogEntity

  override val showHiddenFiles: Boolean get() {
    return when {
      // Hidden files show only when the dialog exists and its settings flag is true; missing
      // settings count as false.
      fileDialogEntity?.exists() == true -> fileDialogEntity.settings?.showHiddenFiles == true
      else -> false
    }
  }

  override val combineFolders: Boolean get() = false

  override val fetchRequest
    get() =
      FetchRequest.FETCH_SINGLE_LEVEL

  @Composable
  override fun ReadScope.menuItems(
    child: WorkspaceTreeItem,
    actionContext: ActionContext,
  ): List<MenuItem> {
    // Non-file children, such as service roots, get an empty menu.
    return if (child is FileWorkspaceTreeItem) {
      with(WorkspaceTreeActions) {
        listOfNotNull(
          // the menu item is always built, it is only dropped when files are not allowed
          ActionMenuItem(CommonTrigger.NewFile, actionContext).takeIf { fileDialogEntity.allowFile },
          ActionMenuItem(CommonTrigger.NewFolder, actionContext),
        ) + MenuItem.Separator +
        modificationContextMenuItems(supportsRevealInTree = false, actionContext = actionContext) + MenuItem.Separator +
        copyPasteContextMenuItems(actionContext)
      }
    } else emptyList()
  }

  override fun ChangeScope.newFile(parent: WorkspaceTreeItem, directory: Boolean): WorkspaceTreeItem? {
    val validParent = when {
      // A non-directory parent is replaced by its own parent, e.g. a request on /src/a.txt creates
      // the entry under /src.
      parent is FileWorkspaceTreeItem && parent.deepestEntry !is FSDirectory -> parent.parent
      else -> parent
    }

    // An item with no parent yields no placeholder and no database change.
    if (validParent == null) return null

    if (fileDialogEntity.exists())
      return when {
        validParent is FileWorkspaceTreeItem -> when (val parentFsEntry = validParent.deepestEntry) {
          is FSDirectory -> {
            val root = validParent.root
            // Earlier placeholders for this root are deleted first, so this method leaves at most
            // one per root.
            NewFileInTreeEntity.rootAttr.entities(root).forEach { newFileInTreeEntity ->
              delete(newFileInTreeEntity)
            }

            new(NewFileInTreeEntity) {
              it[NewFileInTreeEntity.hostIdAttr] = fileDialogEntity.history.fs.hostId
              it[NewFileInTreeEntity.osAttr] = fileDialogEntity.history.fs.os
              it[NewFileInTreeEntity.parentAttr] = parentFsEntry
              it[NewFileInTreeEntity.rootAttr] = root
              it[NewFileInTreeEntity.directoryAttr] = directory
            }
          }
          else -> null
        }

        validParent is FsServiceWorkspaceTreeItem -> {
          NewFileInTreeEntity.rootAttr.entities(validParent.root).forEach { newFileInTreeEntity ->
            delete(newFileInTreeEntity)
          }
          new(NewFileInTreeEntity) {
            it[NewFileInTreeEntity.hostIdAttr] = fileDialogEntity.history.fs.hostId
            it[NewFileInTreeEntity.osAttr] = fileDialogEntity.history.fs.os
            // Under a service root the placeholder has no parent entry.
            it[NewFileInTreeEntity.parentAttr] = null
            it[NewFileInTreeEntity.rootAttr] = validParent.root
            it[NewFileInTreeEntity.directoryAttr] = directory
          }
        }

        else -> null
      }?.let {
        NewFileWorkspaceTreeItem(it, directory, validParent, it.root).also {
          // better to do this explicitly on the caller
          val root = parent.root as FileDialogWorkspaceTreeRoot
          root.fileDialogEntity.renamedItem = it
        }
      }
    else
      return null
  }

  override fun ChangeScope.startRenaming(item: WorkspaceTreeItem) {
    if (fileDialogEntity.exists()) {
      // Replaces any item already being renamed.
      fileDialogEntity.renamedItem = item
    }
  }

  override fun ChangeScope.stopRenaming(item: WorkspaceTreeItem) {
    if (fileDialogEntity.exists()) {
      // Keys are compared so that stopping a stale item does not cancel a different rename in
      // progress.
      if (fileDialogEntity.renamedItem?.key == item.key) {
        fileDialogEntity.renamedItem = null
      }
    }
  }

  override fun ChangeScope.revealEntry(item: WorkspaceTreeItem) {
    // Only file items carry an entry to reveal; other items are ignored.
    if (fileDialogEntity.exists() && item is FileWorkspaceTreeItem) {
      fileDialogEntity.targetEntry = item.deepestEntry
    }
  }

  override val renamedItem: WorkspaceTreeItem? get() {
    // A deleted dialog reports no renamed item.
    return if (fileDialogEntity.exists()) fileDialogEntity.renamedItem else null
  }

  override val showRootsStatus: Boolean = false

  override val cellHighlighting: WorkspaceTreeCellHighlighting get() = WorkspaceTreeCellHighlighting.FILE_ATTRIBUTES

  override val openEditorForNewFile: Boolean get() = false
}
