/*
 * Declares what a workspace file tree root supplies: its entity, display and fetch settings, the
 * item being renamed, a composable context-menu builder that reads state, and state-changing
 * operations for creating, renaming and revealing items.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.compose.theme.components.MenuItem
import fleet.frontend.filetree.fsentry.internal.FetchRequest
import elnovia.ReadScope
import elnovia.model.ActionContext

interface WorkspaceTreeRoot {
  val entity: Entity
  val combineFolders: Boolean
  val fetchRequest: FetchRequest
  val showRootsStatus: Boolean
  val openEditorForNewFile: Boolean

  val renamedItem: WorkspaceTreeItem?

  val showHiddenFiles: Boolean
  val cellHighlighting: WorkspaceTreeCellHighlighting

  /**
   * The menu is built during composition inside a ReadScope, so it can only read state, while
   * every operation below needs a ChangeScope.
   */
  @Composable
  fun ReadScope.menuItems(child: WorkspaceTreeItem, actionContext: ActionContext): List<MenuItem>

  /**
   * The result is nullable, so callers must handle the case where no item is created.
   */
  fun ChangeScope.newFile(parent: WorkspaceTreeItem, directory: Boolean): WorkspaceTreeItem?

  fun ChangeScope.startRenaming(item: WorkspaceTreeItem)

  fun ChangeScope.stopRenaming(item: WorkspaceTreeItem)

  fun ChangeScope.revealEntry(item: WorkspaceTreeItem)
}
