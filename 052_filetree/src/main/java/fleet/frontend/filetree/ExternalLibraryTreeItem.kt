/*
 * Represents one external library as a read-only tree node whose children are the library's
 * file-system roots. On each access, the library's root entities are looked up as
 * FSExternalLibraryRoot entities through SharedLibraryRootAttr. Roots with no match are dropped,
 * each remaining entry is wrapped in a FileWorkspaceTreeItemImpl, and the results are sorted by
 * natural name order. The editing hooks do nothing.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import com.intellij.openapi.util.text.NaturalComparator
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.common.backend.ExternalLibraryEntity
import fleet.compose.theme.components.itemCellColors
import fleet.frontend.filetree.fsentry.internal.FSExternalLibraryRoot
import fleet.frontend.fsd.TooltipData
import fleet.frontend.util.ValidationError
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts
import java.util.Comparator

/**
 * The parent is kept in the private _parent field and exposed through the parent property.
 */
internal data class ExternalLibraryTreeItem(
  override val root: WorkspaceTreeRoot,
  private val library: ExternalLibraryEntity,
  private val _parent: WorkspaceTreeItem,
) : WorkspaceTreeItem {
  override fun validateName(newName: String): ValidationError? = null
  override fun expand(context: ActionContext) {}
  override suspend fun select(context: ActionContext) {}
  override suspend fun rename(newName: String): ValidationError? = null
  override fun cancelRename(newName: String?, performRename: Boolean) {}

  /**
   * The exists() check makes a library that is no longer in the database yield no children instead
   * of reading its roots.
   */
  override val children: List<WorkspaceTreeItem>
    get() = (if (library.exists()) library.roots else emptyList()).mapNotNull { rootEntity ->
      entity(FSExternalLibraryRoot.SharedLibraryRootAttr, rootEntity)
    }.map { fsEntry ->
      FileWorkspaceTreeItemImpl(
        entry = fsEntry.fsEntry,
        parent = this,
        root = root,
      )
    }.sortedWith(Comparator.comparing({ item: FileWorkspaceTreeItemImpl -> item.name }, NaturalComparator.INSTANCE))

  /**
   * This checks the raw root entities rather than the mapped entries, so a library whose roots
   * have no FSExternalLibraryRoot still counts as expandable while listing no children.
   */
  override val expandable: Boolean
    get() = library.exists() && library.roots.isNotEmpty()

  override val parent: WorkspaceTreeItem
    get() = _parent

  override val allowCreateChild: Boolean
    get() = false

  override val name: String
    get() = library.name

  override val writable: Boolean
    get() = false

  /**
   * The entity id is used rather than the name, so two libraries with the same name still get
   * distinct keys.
   */
  override val key: Any
    get() = library.eid.toString()

  override val tooltip: (() -> TooltipData)?
    get() = null

  override fun confirm(context: ActionContext) {}

  @Composable
  override fun ElnoviaContext.render(treePath: TreePath, treeItemOpts: TreeItemOpts) {
    FileCell(
      treePath = treePath,
      item = this@ExternalLibraryTreeItem,
      treeItemOpts = treeItemOpts,
      itemCellColors = {
        itemCellColors(it)
      }
    )
  }
}
