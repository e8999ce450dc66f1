package fleet.frontend.debug

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import fleet.compose.theme.Edge
import fleet.compose.theme.layout.ProposedSize
import fleet.compose.theme.layout.Resizable
import fleet.util.enumSetOf
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeState
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class EvaluatePopupAsTallAsItsTreeTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  // Quick Evaluate's popup (a Resizable that proposes only a width, holding the popup's tree with fillMaxHeight) was as
  // tall as the window: here a window 600 px tall and a tree of one row 20 px high, drawn as evaluateExpressionPopup
  // draws it; once a height is set for it (its bottom edge dragged), the tree follows it.
  @Test
  fun `the popup is as tall as its tree until a height is set`() {
    fun popupHeight(size: ProposedSize): Int {
      var height = -1
      SwingUtilities.invokeAndWait {
        val root = TreeItem<Any>("total", "total", expandable = false, children = { emptyList<TreeItem<Any>>() }) { _, _ ->
          Box(Modifier.height(20.dp))
        }
        val model = TreeModel(root, TreeViewOptions(), Var(TreeState()))
        val scene = ImageComposeScene(800, 600)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.Resizable(Modifier.onSizeChanged { height = it.height }, Var(size), enumSetOf(Edge.End, Edge.Bottom),
                              builder = EvaluateExpressionViewEvaluateExpressionPopupClosure4x1(model))
          }
        }
        scene.render()
        scene.close()
      }
      return height
    }
    assertEquals(20, popupHeight(ProposedSize(400.dp)), "the popup's height with its width proposed")
    assertEquals(300, popupHeight(ProposedSize(400.dp, 300.dp)), "the popup's height once 300 is set")
  }
}
