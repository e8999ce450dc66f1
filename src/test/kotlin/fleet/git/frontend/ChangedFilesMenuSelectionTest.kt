package fleet.git.frontend

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeView
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.diff.frontend.ChangedItem
import fleet.frontend.FrontendPlugin
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.collections.immutable.persistentHashSetOf
import kotlin.test.Test
import kotlin.test.assertEquals

class ChangedFilesMenuSelectionTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  // With two changed rows chosen in the Git tab, a right click on one of them offered Add and Revert for that row alone:
  // the first commit's menu reads the chosen rows from the data of the tree's place, which our tree view did not give.
  @Test
  fun `the menu of a chosen changed row acts on all the chosen rows`() {
    val host = HostId(UID.random())
    val collectors = HashMap<String, ActionContextCollector>()
    fun row(name: String): TreeItem<ChangedItem> {
      val address = FileAddress(host, ProtocolPath.of("/ws/$name", Os.Linux))
      val item = object : StageableDirectory(address, address, name, 1, emptyList(), emptyList(), { _, _, _ -> Modifier }, { _, _, _, _ -> }) {
        override val busy = false
        override val enabled = true
        override val staged = CheckboxState.Unchecked
      }
      return TreeItem(name, item as ChangedItem, expandable = false) { _, _ -> Box(Modifier.size(20.dp).actionContextCollector(collectors.getOrPut(name) { ActionContextCollector() })) }
    }
    val rows = listOf(row("a"), row("b"), row("c"))
    val root = TreeItem<ChangedItem>("root", rows[0].item, expandable = true, visible = false, children = { rows }) { _, _ -> }
    // a and c chosen, as the first commit's commitFilesModel makes the changed files' tree
    val state = Var(TreeState(selection = persistentHashSetOf(TreePath("a", TreePath("root", null)), TreePath("c", TreePath("root", null)))))
    val model = TreeModel(root, TreeViewOptions(multiSelect = true, showRoot = false), state)
    lateinit var scene: ImageComposeScene
    lateinit var entries: List<String>
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent { ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.treeView(model) } }
      scene.render()
      scene.render()
      // the menu of c, as its row's menu builds it in the context of its place
      entries = GitStageableFilesViewMakeChangedModifierClosure(rows[2], PluginScope(FrontendPlugin, EmptyCoroutineContext))(ElnoviaContext.Root, collectors.getValue("c").collectActionContext())
        .map { (it as MenuItem.Action).text }
      scene.close()
    }
    assertEquals(listOf("Add 2 files", "Revert 2 files"), entries)
  }
}
