package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.components.TreePath
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.LocalDragAndDropTransferState
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.components.itemCellColors
import fleet.frontend.FrontendPlugin
import fleet.frontend.LocalPluginScope
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import java.lang.reflect.Proxy
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertNotEquals

class FileTreeDropTargetRowDrawnTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  /** A folder row of the files tree, drawn as the files tree draws its rows (FileCell in the list's colors). */
  private class Folder(override val name: String, override val root: WorkspaceTreeRoot) : FileWorkspaceTreeItem {
    override val key: Any get() = name
    override val tooltip = null
    override val expandable = true
    override val writable = true
    override val allowCreateChild = true
    override val parent: WorkspaceTreeItem? = null
    override val children: List<WorkspaceTreeItem> = emptyList()
    override val entry: FSEntry? = null
    override val deepestEntry: FSEntry? = null
    override fun combinedEntries(): List<FSEntry> = emptyList()
    override fun fileAddress() = null
    override fun expand(context: ActionContext) {}
    override fun confirm(context: ActionContext) {}
    override suspend fun select(context: ActionContext) {}
    override suspend fun rename(newName: String) = null
    override fun cancelRename(newName: String?, performRename: Boolean) {}
    override fun validateName(newName: String) = null
    @Composable
    override fun ElnoviaContext.render(treePath: TreePath, treeItemOpts: TreeItemOpts) {
      FileCell(treePath, this@Folder, treeItemOpts, { itemCellColors(it) })
    }
  }

  // A file row dragged over the files tree's folder docs drew no mark on docs: the drop target state that the tree's
  // rows are given (TreeItemOpts.isTargetedByDnd) was never drawn.
  @Test
  fun `the row of the folder a drag would drop into is drawn apart`() {
    val root = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WorkspaceTreeRoot::class.java)) { _, method, _ ->
      false.takeIf { method.returnType == Boolean::class.javaPrimitiveType }
    } as WorkspaceTreeRoot
    val docs = Folder("docs", root)
    val dragged = object : FileWorkspaceTreeItem by Folder("main.py", root) {}
    // The drag of main.py (from the workspace's root) over docs, as the files tree's rows record it.
    val overDocs = DragAndDropTransferState.Dragging(BoundedOpenMap.empty<DragAndDropTransferState, Any>()
      .assoc(DndMoveFilesEnabledKey, true).assoc(DndDraggedFilesKey, listOf(dragged)).assoc(DndTargetFolderKey, docs))
    assertNotEquals(rowPixel(docs, DragAndDropTransferState.Idle), rowPixel(docs, overDocs), "docs's row with no drag and under the drag")
  }

  /** The color of [item]'s row, drawn by the files tree under [drag], beside its name. */
  private fun rowPixel(item: WorkspaceTreeItem, drag: DragAndDropTransferState): Int {
    var pixel = 0
    val pluginScope = PluginScope(FrontendPlugin, Transactor())
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 40)
      scene.setContent {
        CompositionLocalProvider(LocalDragAndDropTransferState provides Var(drag), LocalPluginScope provides pluginScope) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            val opts = TreeItemOpts(isFocused = false, isHovered = false, isSelected = false, isCursor = false, hasSelectionAbove = false,
              hasSelectionBelow = false, isExpanded = false, isToggleable = true, nodeDepth = 0, indentLeaf = false, selectionBorderEnabled = false)
            context.renderWorkspaceItem(item, item.treePath(), opts, FilesTreeOptions(true, true, true))
          }
        }
      }
      pixel = scene.render().peekPixels()!!.getColor(250, 10)
      scene.close()
    }
    return pixel
  }
}
