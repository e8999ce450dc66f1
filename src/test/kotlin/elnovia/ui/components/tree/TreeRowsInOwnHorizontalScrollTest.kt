package elnovia.ui.components.tree

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.core.FocusNode
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class TreeRowsInOwnHorizontalScrollTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  @Test
  fun `rows of a tree that scrolls both ways keep the width of their content`() {
    var rowWidth = -1
    SwingUtilities.invokeAndWait {
      val root = TreeItem("root", "root", expandable = false, children = { emptyList<TreeItem<String>>() }) { _, _ ->
        Box(Modifier.width(50.dp).onSizeChanged { rowWidth = it.width })
      }
      val model = TreeModel(root, TreeViewOptions(), Var(TreeState()))
      val scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.treeView(model, scrollDirection = ScrollDirection.BOTH)
        }
      }
      scene.render()
      scene.close()
    }
    assertTrue(rowWidth > 0, "row content width $rowWidth")
  }
}
