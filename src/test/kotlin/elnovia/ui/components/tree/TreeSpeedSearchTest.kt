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
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.readNonReactive
import elnovia.stateCellNoRemember
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TreeSpeedSearchTest {
  private fun leaf(key: String) = TreeItem(key, key, expandable = false, textToMatch = key) { _, _ -> Box(Modifier.size(20.dp)) }

  // The file tree hands its speed search to treeView in its options (as the file tree does: not focusable, rows take the
  // focus); typing in it selected nothing.
  @Test
  fun typingInATreeWithSpeedSearchOptionsSelectsTheMatchingRow() {
    val state = stateCellNoRemember(ElnoviaContext.Root.elnoviaState) { TreeState() }
    val root = TreeItem("root", "root", expandable = true, visible = false, children = { listOf(leaf("alpha"), leaf("beta"), leaf("gamma")) }) { _, _ -> }
    val model = TreeModel(root, TreeViewOptions(isFocusable = false, speedSearchOptions = SpeedSearchOptions.Default()), state)
    val focusRoot = FocusNode.Root("root", "test", isFocused = { true })
    lateinit var scene: ImageComposeScene
    fun settle() = repeat(5) { Thread.sleep(150); SwingUtilities.invokeAndWait { scene.render() } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent { ElnoviaContext.Root.withFocusNode(focusRoot) { it.treeView(model) } }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(50f, 10f), timeMillis = 1000, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(50f, 10f), timeMillis = 1010, button = PointerButton.Primary)
    }
    settle()
    assertEquals("alpha", state.readNonReactive().cursor?.key)
    // "ga" typed as the window hands it to its focus path
    SwingUtilities.invokeAndWait {
      actionContext(focusRoot.eventReceivers.first(), includeChildren = false).put(CommonDataKeys.typedText, "ga").performAction(CommonTrigger.Typing)
    }
    settle()
    assertEquals("gamma", state.readNonReactive().cursor?.key)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
