package elnovia.ui.components.tree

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
import elnovia.ui.components.list.ListDataKeys
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import javax.swing.SwingUtilities
import kotlinx.collections.immutable.persistentHashSetOf
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class TreeSelectionDataReadWhenAskedTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  // A quick Ctrl+Tab tap left Switch Files open: its release is confirmed once the panel's results are drawn, and each file
  // shown kept the window busy a second more (the Files tree drawn anew with its selected row), so the next tap 2 s later
  // came to a window still busy and its panel closed after the tap that followed. Each row's action context collector reads
  // the tree's data as it is placed, and the tree's selected rows were made there each time: the whole tree read once per
  // row and per row read. The rows are read only when the selected rows are.
  @Test
  fun `the rows of a tree are read only when its selected rows are`() {
    var reads = 0
    val collectors = HashMap<String, ActionContextCollector>()
    val rows = (1..12).map { i ->
      TreeItem("r$i", "r$i", expandable = false) { _, _ -> Box(Modifier.size(5.dp).actionContextCollector(collectors.getOrPut("r$i") { ActionContextCollector() })) }
    }
    val root = TreeItem("root", "root", expandable = true, visible = false, children = { reads++; rows }) { _, _ -> }
    val state = Var(TreeState(selection = persistentHashSetOf(TreePath("r3", TreePath("root", null)))))
    val model = TreeModel(root, TreeViewOptions(showRoot = false), state)
    lateinit var scene: ImageComposeScene
    var readsDrawn = 0
    lateinit var selected: List<Any?>
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent { ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.treeView(model) } }
      scene.render()
      scene.render()
      readsDrawn = reads
      // the selected rows, as a row's menu reads them from its place
      selected = collectors.getValue("r5").collectActionContext()[ListDataKeys.selectedItems].orEmpty().map { it.item }
      scene.close()
    }
    assertTrue(readsDrawn < rows.size, "the tree's rows read $readsDrawn times for a tree of ${rows.size} rows drawn")
    assertEquals(listOf<Any?>("r3"), selected.map { (it as TreeItem<*>).item })
  }
}
