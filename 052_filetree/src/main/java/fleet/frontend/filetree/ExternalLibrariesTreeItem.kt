/*
 * Builds the read-only "External Libraries" node of the workspace file tree, which groups the
 * external libraries of every project root under one shared workspace root. Its children are
 * rebuilt from the database on each access, with one ExternalLibraryTreeItem per library, and the
 * node counts as expandable only when that same lookup finds at least one library. Validation,
 * rename, select, expand and confirm do nothing, and drawing is handed to FileCell.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import com.intellij.openapi.util.text.NaturalComparator
import com.jetbrains.rhizomedb.entities
import fleet.common.backend.ExternalLibraryEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.getProjectRoots
import fleet.compose.theme.components.itemCellColors
import fleet.frontend.fsd.TooltipData
import fleet.frontend.util.ValidationError
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts
import java.util.Comparator

internal data class ExternalLibrariesTreeItem(
  override val root: WorkspaceTreeRoot,
  override val parent: WorkspaceTreeItem,
  private val workspaceRoot: SharedWorkspaceRootEntity,
) : WorkspaceTreeItem {
  override fun validateName(newName: String): ValidationError? = null
  override fun expand(context: ActionContext) {}
  override suspend fun select(context: ActionContext) {}
  override suspend fun rename(newName: String): ValidationError? = null
  override fun cancelRename(newName: String?, performRename: Boolean) {}

  /**
   * Libraries are ordered by NaturalComparator on their names, so for example "lib2" sorts before
   * "lib10".
   */
  override val children: List<WorkspaceTreeItem>
    get() = libraries().map { library ->
      ExternalLibraryTreeItem(root, library, this)
    }.sortedWith(Comparator.comparing({ item: ExternalLibraryTreeItem -> item.name }, NaturalComparator.INSTANCE))

  override val allowCreateChild: Boolean
    get() = false

  override val expandable: Boolean
    get() = libraries().isNotEmpty()

  override val name: String
    get() = "External Libraries"

  override val writable: Boolean
    get() = false

  /**
   * The key is the class object itself, so every instance of this item reports the same key
   * whatever its workspaceRoot.
   */
  override val key: Any
    get() = ExternalLibrariesTreeItem::class

  override val tooltip: (() -> TooltipData)?
    get() = null

  override fun confirm(context: ActionContext) {}

  @Composable
  override fun ElnoviaContext.render(treePath: TreePath, treeItemOpts: TreeItemOpts) {
    FileCell(
      treePath = treePath,
      item = this@ExternalLibrariesTreeItem,
      treeItemOpts = treeItemOpts,
      itemCellColors = {
        itemCellColors(it)
      }
    )
  }

  /**
   * Takes each project root of the workspace root and gathers the libraries whose ProjectRootAttr
   * points at that root; with no project roots the list is empty.
   */
  internal fun libraries(): List<ExternalLibraryEntity> {
    val roots = workspaceRoot.getProjectRoots()
    return roots.flatMap { root -> entities(ExternalLibraryEntity.ProjectRootAttr, root) }
  }
}
