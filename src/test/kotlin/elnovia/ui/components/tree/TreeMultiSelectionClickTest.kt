package elnovia.ui.components.tree

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.components.TreeState
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.SHIFT
import elnovia.windowManagement.extensions.WindowEvent
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TreeMultiSelectionClickTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  private fun leaf(key: String) = TreeItem(key, key, expandable = false) { _, _ -> Box(Modifier.size(20.dp)) }

  // In the Git tab's changed files (a tree of several selected rows) a click with Ctrl or Shift held selected its row
  // alone, so no two files could be staged or reverted together.
  @Test
  fun `Ctrl+click adds a row to the selection of a multi-selection tree and Shift+click selects the rows up to it`() {
    val state = Var(TreeState())
    val root = TreeItem("root", "root", expandable = true, visible = false, children = { listOf(leaf("a"), leaf("b"), leaf("c")) }) { _, _ -> }
    // as the first commit's commitFilesModel makes the changed files' tree
    val model = TreeModel(root, TreeViewOptions(multiSelect = true, showRoot = false), state)
    lateinit var scene: ImageComposeScene
    fun click(y: Float, time: Long, vararg held: ModifierKey) {
      SwingUtilities.invokeAndWait {
        KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1, ModifiersState(*held)))
        scene.sendPointerEvent(PointerEventType.Press, Offset(50f, y), timeMillis = time, button = PointerButton.Primary)
        KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1, ModifiersState.NONE))
        scene.sendPointerEvent(PointerEventType.Release, Offset(50f, y), timeMillis = time + 10, button = PointerButton.Primary)
        scene.render()
      }
      repeat(4) { Thread.sleep(150); SwingUtilities.invokeAndWait { scene.render() } }
    }
    fun selected() = state.value.selection.map { it.key.toString() }.sorted()
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent { ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.treeView(model) } }
      scene.render()
    }
    click(10f, 1000)
    click(50f, 3000, ModifierKey.CONTROL)
    assertEquals(listOf("a", "c"), selected())
    click(10f, 5000, ModifierKey.SHIFT)
    assertEquals(listOf("a", "b", "c"), selected())
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
