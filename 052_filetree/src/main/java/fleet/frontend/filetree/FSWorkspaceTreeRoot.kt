/*
 * Configures the file-system workspace tree tab: fixed display options, context menus for each
 * item, and the creation, renaming and revealing of items, all kept as attributes on one
 * WorkspaceTreeTabEntity. Only file items and external library items get menu entries; every other
 * item gets an empty menu. newFile picks the folder to create in, replaces any pending new-file
 * entity for the same root, and stores the resulting placeholder as the item being renamed, so the
 * tree shows an editable row. startRenaming, stopRenaming and renamedItem share that renaming
 * attribute, and each first checks that the tab entity still exists.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.common.isInternalMode
import fleet.common.fs.fsService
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

internal data class FSWorkspaceTreeRoot(
  val workspaceTreeTabEntity: WorkspaceTreeTabEntity,
) : WorkspaceTreeRoot {
  override val entity: WorkspaceTreeTabEntity = workspaceTreeTabEntity
  override val fetchRequest: FetchRequest = FetchRequest.FETCH_WHILE_SINGLE_CHILD
  override val showRootsStatus: Boolean = isInternalMode()
  override val openEditorForNewFile: Boolean = true
  override val showHiddenFiles: Boolean = true
  override val cellHighlighting: WorkspaceTreeCellHighlighting = WorkspaceTreeCellHighlighting.DEFAULT
  /**
   * A getter rather than a stored value, so the compact-directories setting is read again on each
   * access instead of being fixed when the root is built.
   */
  override val combineFolders: Boolean get() = querySettingsKey(WorkspaceTreeSettingsKeys.compactDirectories)

  @Composable
  override fun ReadScope.menuItems(
    child: WorkspaceTreeItem,
    actionContext: ActionContext,
  ): List<MenuItem> =
    when (child) {
      is FileWorkspaceTreeItem -> {
        // The groups are joined with separators in a fixed order, and the extension-provided items
        // always come last.
        with(WorkspaceTreeActions) { newContextMenuItems(actionContext) }
        .plus(MenuItem.Separator)
        .plus(with(WorkspaceTreeActions) { addRemoveFolderMenuItems(child is WorkspaceRootTreeItem, actionContext) })
        .plus(MenuItem.Separator)
        .plus(with(WorkspaceTreeActions) { openContextMenuItems(child.deepestEntry, actionContext) })
        .plus(MenuItem.Separator)
        .plus(with(WorkspaceTreeActions) { modificationContextMenuItems(child is WorkspaceRootTreeItem, actionContext) })
        .plus(MenuItem.Separator)
        .plus(with(WorkspaceTreeActions) { copyPasteContextMenuItems(actionContext) })
        .plus(MenuItem.Separator)
        .plus(this.filesTreeExtensionMenuItems(actionContext))
      }
      is ExternalLibraryTreeItem -> listOfNotNull(
        ActionMenuItem(copyFileAction, actionContext)
      )
      else -> emptyList()
    }

  override fun ChangeScope.newFile(parent: WorkspaceTreeItem, directory: Boolean): WorkspaceTreeItem? {
    // A file that is not a directory cannot hold children, so creation moves up to its parent; for
    // example, right-clicking a.txt inside src creates the new item in src.
    val actualParent = if (parent is FileWorkspaceTreeItem && parent.deepestEntry !is FSDirectory) parent.parent else parent

    return when (actualParent) {
      is FileWorkspaceTreeItem -> {
        when (val deepestEntry = actualParent.deepestEntry) {
          // Without a deepest entry there is no folder to create in, so nothing is created and
          // null is returned.
          null -> null
          else -> {
            val os = fsService(deepestEntry.fileAddress())
            when {
              // Creation needs both a file-system service for the entry's address and a directory
              // entry; if either is missing, null is returned.
              os != null && deepestEntry is FSDirectory -> {
                val wsRoot = actualParent.root
                // Deleting every new-file entity already tied to this root before creating one
                // leaves a single pending new item per root.
                entities(NewFileInTreeEntity.rootAttr, wsRoot).forEach {
                  delete(it)
                }
                val newFileInTreeEntity = new(NewFileInTreeEntity) {
                  it.set(NewFileInTreeEntity.hostIdAttr, os.getServingHostId())
                  it.set(NewFileInTreeEntity.osAttr, os.os)
                  it.set(NewFileInTreeEntity.parentAttr, deepestEntry)
                  it.set(NewFileInTreeEntity.rootAttr, wsRoot)
                  it.set(NewFileInTreeEntity.directoryAttr, directory)
                }
                // Get the parent that the new item will be added according to the source of the visible(in the ui tree) parent
                // Either combined folder or file workspace tree item
                val nonCombinedFolderParent = when (actualParent) {
                  is CombinedFolderWorkspaceTreeItem -> actualParent.delegate
                  else -> actualParent
                }
                val item = NewFileWorkspaceTreeItem(
                  newFileInTreeEntity,
                  directory,
                  nonCombinedFolderParent,
                  wsRoot,
                )
                set(entity, WorkspaceTreeTabEntity.renamingItemAttr, item)
                // The renamingItem attribute set just above is what puts this placeholder into
                // name-editing mode.
                item
              }
              else -> null
            }
          }
        }
      }
      else -> null
    }
  }

  override fun ChangeScope.startRenaming(item: WorkspaceTreeItem) {
    if (entity.exists()) {
      set(entity, WorkspaceTreeTabEntity.renamingItemAttr, item)
    }
  }

  override fun ChangeScope.stopRenaming(item: WorkspaceTreeItem) {
    // The rename is cleared only when the stopping item's key matches the current renaming item,
    // so a late stop from an earlier item cannot end a newer rename.
    if (entity.exists() && item.key == entity.renamingItem?.key)
      set(entity, WorkspaceTreeTabEntity.renamingItemAttr, null)
  }

  override fun ChangeScope.revealEntry(item: WorkspaceTreeItem) {
    // Only file items carry an entry to reveal; any other item is ignored.
    if (entity.exists() && item is FileWorkspaceTreeItem) {
      set(entity, WorkspaceTreeTabEntity.targetEntryAttr, item.deepestEntry)
    }
  }

  override val renamedItem: WorkspaceTreeItem?
    get() = if (entity.exists()) {
      // Once the tab entity no longer exists, this returns null instead of reading its attribute.
      entity.renamingItem
    } else null
}
