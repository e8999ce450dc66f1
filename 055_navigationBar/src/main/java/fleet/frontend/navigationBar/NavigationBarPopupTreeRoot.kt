package fleet.frontend.navigationBar

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.MenuItem
import fleet.frontend.filetree.WorkspaceTreeCellHighlighting
import fleet.frontend.filetree.WorkspaceTreeItem
import fleet.frontend.filetree.WorkspaceTreeRoot
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FetchRequest
import elnovia.ReadScope
import elnovia.model.ActionContext

/**
 * The root of the tree that a navigation bar item opens in its popup: the folder [directory] that holds the item, for
 * the editor [editor] whose bar it is. The popup only browses and opens files: it creates, renames and reveals nothing
 * and has no menu of its own (the bar's context menu is a popup of its own), and it fetches one level of a folder at a
 * time, as it is opened.
 */
internal data class NavigationBarPopupTreeRoot(
  val directory: FSDirectory,
  val editor: EditorEntity,
) : WorkspaceTreeRoot {
  override val entity: EditorEntity get() = editor
  override val combineFolders: Boolean get() = false
  override val fetchRequest: FetchRequest get() = FetchRequest.FETCH_SINGLE_LEVEL
  override val showRootsStatus: Boolean get() = false
  override val openEditorForNewFile: Boolean get() = false
  override val renamedItem: WorkspaceTreeItem? get() = null
  override val showHiddenFiles: Boolean get() = true
  override val cellHighlighting: WorkspaceTreeCellHighlighting get() = WorkspaceTreeCellHighlighting.DEFAULT

  @Composable
  override fun ReadScope.menuItems(child: WorkspaceTreeItem, actionContext: ActionContext): List<MenuItem> = emptyList()

  override fun ChangeScope.newFile(parent: WorkspaceTreeItem, directory: Boolean): WorkspaceTreeItem? = null

  override fun ChangeScope.startRenaming(item: WorkspaceTreeItem) {}

  override fun ChangeScope.stopRenaming(item: WorkspaceTreeItem) {}

  override fun ChangeScope.revealEntry(item: WorkspaceTreeItem) {}
}
