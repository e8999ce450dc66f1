/*
 * Builds the file-tree node for a workspace root folder, backed by the directory entry found at
 * its file address. Its properties read that entry and the connection state of the root's file
 * system service. Children come from a cached database query that returns nothing while the
 * service is disconnected or the directory is missing, and otherwise appends an external-libraries
 * node. Expand, confirm and select run their closures against the directory entry and do nothing
 * when it is absent.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.CachedQuery
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.cachedQuery
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.name
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.fsService
import fleet.common.topology.connected
import fleet.compose.theme.markTestSubtree
import fleet.compose.theme.testData
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.entryByFileAddress
import fleet.frontend.filetree.fsentry.internal.expandable
import fleet.frontend.fsd.TooltipData
import fleet.frontend.fsd.tooltipData
import fleet.frontend.util.ValidationError
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.withModifier

data class WorkspaceRootTreeItem(
  val fileAddress: FileAddress,
  val pluginScope: PluginScope,
  override val parent: WorkspaceTreeItem?,
  override val root: WorkspaceTreeRoot,
) : FileWorkspaceTreeItem {

  override val key: Any
    get() = fileAddress

  override val name: String
    get() = fileAddress.name

  override val deepestEntry: FSEntry?
    get() = entry

  override fun combinedEntries(): List<FSEntry> = listOfNotNull(entry)

  /**
   * The directory is looked up again on every read, so this follows deletion and re-creation of
   * the folder.
   */
  override val entry: FSEntry?
    get() = fsEntry()

  /**
   * Unlike entry, this is computed once at construction and keeps the value it had when the item
   * was built.
   */
  override val expandable: Boolean = fsEntry()?.expandable ?: false
  override val allowCreateChild: Boolean = expandable

  override var writable: Boolean = false
    private set

  // Whether the file system service behind this root is connected.
  internal val accessible: Boolean get() = fileAddress.fsService()?.legacyProvider?.connected ?: false

  /**
   * Disconnection is checked before deletion, so a folder on a disconnected service is reported as
   * disconnected even when its entry cannot be found.
   */
  override val tooltip: () -> TooltipData
    get() = {
      if (!accessible) {
        tooltipData(fileAddress).copy(description = "The folder's file system was disconnected ")
      }
      else if (fsEntry() == null) {
        tooltipData(fileAddress).copy(description = "The folder was deleted from ")
      }
      else {
        tooltipData(fileAddress)
      }
    }

  /**
   * The cache key is a CachedChildren wrapping this data class, so items with equal fields share
   * one cached result.
   */
  override val children: List<WorkspaceTreeItem>
    get() = cachedQuery(CachedChildren(this))

  @Composable
  override fun ElnoviaContext.render(treePath: TreePath, treeItemOpts: TreeItemOpts) {
    // Read once per composition and passed to the render closure.
    val exists = fsEntry() != null
    // 24dp plus 4dp gives a row height of 28dp.
    val workspaceRootHeight = 24.dp + 4.dp
    // Remembered across recompositions; it stays null until the render closure stores layout
    // coordinates in it.
    val coordinatesDelegate = remember { mutableStateOf<LayoutCoordinates?>(null) }
    withModifier(
      Modifier.markTestSubtree(fileAddress.path.joinToString()).testData(WorkspaceTreeKeys.projectName, fileAddress.name).testData(WorkspaceTreeKeys.projectItem, this@WorkspaceRootTreeItem).let { temp ->
        if (coordinatesDelegate.value != null) {
          temp.testData(WorkspaceTreeKeys.CellEntityLayoutCoordinates, coordinatesDelegate.value!!)
        }
        else {
          temp
        }
      },
      WorkspaceRootTreeItemRenderClosure2(treePath, treeItemOpts, workspaceRootHeight, this@WorkspaceRootTreeItem, exists, this@WorkspaceRootTreeItem, coordinatesDelegate),
    )
  }

  /**
   * When the address does not resolve to a directory, nothing is started.
   */
  override fun expand(context: ActionContext) {
    fsEntry()?.let {
      pluginScope.saga(it, body = WorkspaceRootTreeItemExpandClosure1x1(it, this@WorkspaceRootTreeItem))
    }
  }

  override fun confirm(context: ActionContext) {
    fsEntry()?.let { pluginScope.saga(it, body = WorkspaceRootTreeItemConfirmClosure1x1(it, this@WorkspaceRootTreeItem)) }
  }

  /**
   * Suspends while the closure runs with the directory entity; it is skipped when there is no
   * directory.
   */
  override suspend fun select(context: ActionContext) {
    (fsEntry())?.let { fsEntry ->
      withEntities(fsEntry, body = WorkspaceRootTreeItemSelectClosure2x1(fsEntry, this@WorkspaceRootTreeItem))
    }
  }

  override fun validateName(newName: String): ValidationError? = TODO("It's not allowed to rename workspace root")

  override suspend fun rename(newName: String): ValidationError = TODO("It's not allowed to rename workspace root")

  override fun cancelRename(newName: String?, performRename: Boolean): Unit = TODO("It's not allowed to rename workspace root")

  override fun fileAddress(): FileAddress = fileAddress

  // Only a directory counts as the entry of a workspace root.
  private fun fsEntry(): FSDirectory? = entryByFileAddress(fileAddress) as? FSDirectory

  /**
   * Equality comes from the wrapped item's fields (address, plugin scope, parent, root), which
   * decides cache reuse.
   */
  private data class CachedChildren(val item: WorkspaceRootTreeItem) : CachedQuery<List<WorkspaceTreeItem>> {
    override fun DbContext<Q>.query(): List<WorkspaceTreeItem> {
      // A disconnected service and a missing directory both yield an empty list rather than an
      // error.
      if (item.fileAddress.fsService()?.legacyProvider?.connected != true) return emptyList()
      val directory = item.fsEntry() ?: return emptyList()
      // An external-libraries node is added only when a shared workspace root entity exists for
      // this address and it has at least one library.
      val externalLibrariesItem = entity(SharedWorkspaceRootEntity.dirAddressAttr, item.fileAddress)?.let {
        ExternalLibrariesTreeItem(item.root, item, it).run {
          if (libraries().isEmpty()) null else this
        }
      }
      // Regular children come first, and the external-libraries node, if any, is always last.
      return (workspaceItemsChildren(directory, item, item.root, item.root.showHiddenFiles) + listOfNotNull(externalLibrariesItem))
    }

  }

}
