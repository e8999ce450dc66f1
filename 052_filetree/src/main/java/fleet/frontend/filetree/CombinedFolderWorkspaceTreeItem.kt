/*
 * Wraps one file-system entry as a workspace tree item that can always be expanded and accept new
 * children. Tree position, expansion, confirmation, selection and tree path all come from the
 * wrapped delegate item. Renaming and validation call the shared filetree functions, passing this
 * entry as both the visible and the deepest entry. The tooltip and file address are worked out
 * only while the entry still exists in the database.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.FSRoot
import fleet.frontend.filetree.fsentry.internal.fileAddress
import fleet.frontend.fsd.TooltipData
import fleet.frontend.util.ValidationError
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

data class CombinedFolderWorkspaceTreeItem(
  override val entry: FSEntry,
  val delegate: FileWorkspaceTreeItem,
) : FileWorkspaceTreeItem {
  override val expandable: Boolean = true
  override val allowCreateChild: Boolean = true


  val pluginScope: PluginScope
    get() = findPluginScope(FilesTreePlugin)

  /**
   * The combined chain holds exactly one entry, the same one deepestEntry returns.
   */
  override fun combinedEntries(): List<FSEntry> =
    listOf(entry)

  /**
   * Gives null once the entry has been removed from the database, rather than resolving an address
   * for a deleted entity.
   */
  override fun fileAddress(): FileAddress? =
    entry.takeIf { it.exists() }?.let { entry ->
      entry.fileAddress()
    }

  override val deepestEntry: FSEntry get() = entry

  override val key: Any get() = workspaceTreeItemEntryKey(entry)

  override val root: WorkspaceTreeRoot get() = delegate.root
  override val parent: WorkspaceTreeItem? get() = delegate.parent
  override val children: List<WorkspaceTreeItem> get() = delegate.children

  override val name: String get() = entry.name

  /**
   * The lambda checks existence again each time it runs, so a tooltip built after deletion gets
   * null.
   */
  override val tooltip: () -> TooltipData? get() = {
    tooltipData(entry.takeIf { it.exists() })
  }

  /**
   * Only the root entry is read-only; every other entry kind is writable.
   */
  override val writable: Boolean get() = entry !is FSRoot

  override fun expand(context: ActionContext) {
    delegate.expand(context)
  }

  override fun confirm(context: ActionContext) {
    delegate.confirm(context)
  }

  @Composable
  override fun ElnoviaContext.render(treePath: TreePath, treeItemOpts: TreeItemOpts) {

  }


  override suspend fun select(context: ActionContext) {
    return delegate.select(context)
  }

  /**
   * The root and parent come from the delegate, and the trailing true is forwarded unchanged.
   */
  override suspend fun rename(newName: String): ValidationError? =
    fleet.frontend.filetree.rename(entry, entry, root, parent, newName, true)

  override fun cancelRename(newName: String?, performRename: Boolean) =
    fleet.frontend.filetree.cancelRename(performRename, newName, entry, entry, pluginScope)

  /**
   * The last argument tells validateName whether the entry is a directory.
   */
  override fun validateName(newName: String): ValidationError? =
    fleet.frontend.filetree.validateName(entry, entry, newName, entry is FSDirectory)


  override fun treePath(): TreePath = delegate.treePath()
}
