/*
 * Configures a workspace tree backed by the file system service and bound to one
 * WorkspaceTreeTabEntity. Most settings are fixed, but folder compaction is read from the
 * settings. Context menus are built according to the kind of tree item. Rename state lives on the
 * tab entity's renamingItemAttr: newFile and startRenaming write it, stopRenaming clears it, and
 * getRenamedItem reads it, so every caller sees the same item being renamed.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.common.fs.fsService
import fleet.common.isInternalMode
import fleet.common.settings.querySettingsKey
import fleet.common.topology.getServingHostId
import fleet.compose.theme.components.ActionMenuItem
import fleet.compose.theme.components.MenuItem
import fleet.frontend.filetree.extension.internal.filesTreeExtensionMenuItems
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FetchRequest
import fleet.frontend.filetree.fsentry.internal.fileAddress
import fleet.plugins.misc.frontend.clipboard.copyFileAction
import elnovia.ReadScope
import elnovia.model.ActionContext

data class FSWorkspaceTreeRoot(val workspaceTreeTabEntity: WorkspaceTreeTabEntity) : WorkspaceTreeRoot {
  override val entity = workspaceTreeTabEntity
  override val fetchRequest = FetchRequest.FETCH_WHILE_SINGLE_CHILD
  /**
   * Root status is shown only in internal mode.
   */
  override val showRootsStatus: Boolean = isInternalMode()
  override val openEditorForNewFile: Boolean = true
  override val showHiddenFiles: Boolean = true
  override val cellHighlighting: WorkspaceTreeCellHighlighting = WorkspaceTreeCellHighlighting.DEFAULT
  /**
   * The setting is re-queried on every access, so a changed setting applies without rebuilding
   * this root.
   */
  override val combineFolders: Boolean
    get() = querySettingsKey(WorkspaceTreeSettingsKeys.compactDirectories)


  @Composable
  override fun ReadScope.menuItems(child: WorkspaceTreeItem, actionContext: ActionContext): List<MenuItem> {
    // File items get grouped sections split by separators, external library items get only the
    // copy action, and any other item gets no menu.
    return when (child) {
      is FileWorkspaceTreeItem -> with(WorkspaceTreeActions) {
        // Whether the item is a workspace root is passed to the add/remove and modification
        // groups, so those groups can differ for roots.
        newContextMenuItems(actionContext) +
        MenuItem.Separator +
        addRemoveFolderMenuItems(child is WorkspaceRootTreeItem, actionContext) +
        MenuItem.Separator +
        openContextMenuItems(child.deepestEntry, actionContext) +
        MenuItem.Separator +
        modificationContextMenuItems(child is WorkspaceRootTreeItem, actionContext) +
        MenuItem.Separator +
        copyPasteContextMenuItems(actionContext) +
        MenuItem.Separator +
        filesTreeExtensionMenuItems(actionContext)
      }
      is ExternalLibraryTreeItem -> listOfNotNull(ActionMenuItem(copyFileAction, actionContext))
      else -> emptyList()
    }
  }

  /**
   * Returns null when the resolved parent is not a file item, has no deepest entry, has no file
   * system service, or is not a directory. For example, a parent of src/a.txt resolves to its
   * folder src.
   */
  override fun ChangeScope.newFile(parent: WorkspaceTreeItem, directory: Boolean): WorkspaceTreeItem? {
    // a new file next to a plain file is created in that file's folder
    val properParent =
      if (parent is FileWorkspaceTreeItem && parent.deepestEntry !is FSDirectory) {
        parent.parent
      } else {
        parent
      }
    return if (properParent is FileWorkspaceTreeItem) {
      properParent.deepestEntry?.let { deepestEntry ->
        val fsService = fsService(deepestEntry.fileAddress())
        // The service supplies the host id and OS recorded on the pending entity.
        if (fsService != null && deepestEntry is FSDirectory) {
          val root = properParent.root
          // only one pending new file per tree root
          val newFileEntries: Iterable<NewFileInTreeEntity> = NewFileInTreeEntity.rootAttr.entities(root)
          // Older pending entries for this root are deleted before the new one is created, which
          // keeps the one-per-root rule.
          for (newFileEntry in newFileEntries) {
            delete(newFileEntry)
          }
          val newFileInTreeEntity = new(NewFileInTreeEntity) {
            it.set(NewFileInTreeEntity.hostIdAttr, getServingHostId(fsService))
            it.set(NewFileInTreeEntity.osAttr, fsService.os)
            it.set(NewFileInTreeEntity.parentAttr, deepestEntry)
            it.set(NewFileInTreeEntity.rootAttr, root)
            it.set(NewFileInTreeEntity.directoryAttr, directory)
          }.let { entity -> entity as NewFileInTreeEntity }
          // A combined folder is replaced by its delegate so the placeholder hangs under the real
          // folder. Storing the placeholder as the renaming item lets the name be typed in place.
          NewFileWorkspaceTreeItem(newFileInTreeEntity, directory, if (properParent is CombinedFolderWorkspaceTreeItem) properParent.delegate else properParent, root).also { renamingItem ->
            set(workspaceTreeTabEntity, WorkspaceTreeTabEntity.renamingItemAttr, renamingItem)
          }
        } else {
          null
        }
      }
    } else {
      null
    }
  }

  override fun ChangeScope.startRenaming(item: WorkspaceTreeItem) {
    if (workspaceTreeTabEntity.exists()) {
      set(workspaceTreeTabEntity, WorkspaceTreeTabEntity.renamingItemAttr, item)
    }
  }

  override fun ChangeScope.stopRenaming(item: WorkspaceTreeItem) {
    // Comparing keys means a stop call for an item that is not the current renaming item leaves
    // the rename untouched.
    if (workspaceTreeTabEntity.exists() && item.key == workspaceTreeTabEntity.renamingItem?.key) {
      set(workspaceTreeTabEntity, WorkspaceTreeTabEntity.renamingItemAttr, null)
    }
  }

  override fun ChangeScope.revealEntry(item: WorkspaceTreeItem) {
    // The deepest entry becomes the reveal target, and items that are not file items are ignored.
    if (workspaceTreeTabEntity.exists() && item is FileWorkspaceTreeItem) {
      set(workspaceTreeTabEntity, WorkspaceTreeTabEntity.targetEntryAttr, item.deepestEntry)
    }
  }

  override fun getRenamedItem(): WorkspaceTreeItem? {
    // Null once the tab entity no longer exists.
    return if (workspaceTreeTabEntity.exists()) workspaceTreeTabEntity.renamingItem else null
  }
}
