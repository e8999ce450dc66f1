package elnovia.ui.components.tree

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.readNonReactive
import elnovia.stateCellNoRemember
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.autoFocus
import fleet.compose.foundation.focusBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TreeRowFieldFocusTest {
  // The file tree: F2 on a row, a new name and Enter (or Escape); the row's name field, which took the focus as it came
  // (as the file tree's rename field does), leaves, and Down must reach the tree.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `the keys reach the tree again when the name field of its row closes`() {
    val renaming = mutableStateOf(true)
    val state = stateCellNoRemember(ElnoviaContext.Root.elnoviaState) { TreeState() }
    fun leaf(key: String) = TreeItem(key, key, expandable = false) { _, _ ->
      if (key == "b" && renaming.value) textInput(textInputModel(key), Modifier.autoFocus()) else Box(Modifier.size(20.dp))
    }
    val root = TreeItem("root", "root", expandable = true, visible = false, children = { listOf(leaf("a"), leaf("b"), leaf("c")) }) { _, _ -> }
    val model = TreeModel(root, TreeViewOptions(isFocusable = false), state)
    lateinit var scene: ImageComposeScene
    fun settle() = repeat(4) { Thread.sleep(100); SwingUtilities.invokeAndWait { scene.render() } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100, coroutineContext = Dispatchers.Swing)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          // the window's focus binding, around its views
          context.Box(Modifier.focusBinding(FocusBinding.unbound<Unit>(null))) { context.treeView(model) }
        }
      }
    }
    settle()
    SwingUtilities.invokeAndWait { model.select(TreePath("b", TreePath("root", null))) }
    settle()
    SwingUtilities.invokeAndWait { renaming.value = false }
    settle()
    SwingUtilities.invokeAndWait {
      scene.sendKeyEvent(KeyEvent(Key.DirectionDown, KeyEventType.KeyDown))
      scene.render()
    }
    val cursor = state.readNonReactive().cursor?.key
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals<Any?>("c", cursor)
  }
}
