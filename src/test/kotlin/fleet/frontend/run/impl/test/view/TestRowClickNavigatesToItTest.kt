package fleet.frontend.run.impl.test.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.model.UniqueDataKey
import elnovia.model.buildAction
import elnovia.readNonReactive
import elnovia.stateCellNoRemember
import elnovia.ui.components.clickable
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeState
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeView
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.frontend.navigation.NavigationActionId
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TestRowClickNavigatesToItTest {
  // A click on a test row performed Navigate (the first commit's leaf click, on the release) while the tree moved its
  // selection only once the time for a second click had passed: Navigate went to the test selected before.
  @Test
  fun `a click on a test row navigates to that row`() {
    val selection = UniqueDataKey<List<String>>("test/selected-rows")
    val navigated = ArrayList<List<String>>()
    val navigate = buildAction(NavigationActionId.Navigate.id, "Navigate") {
      val selected = required(selection)
      callback { navigated += selected.value }
    }
    val state = stateCellNoRemember(ElnoviaContext.Root.elnoviaState) { TreeState() }
    // Leaf rows as the test tree draws them: the row's cell in a clickable that performs Navigate and lets the click on.
    fun leaf(key: String) = TreeItem(key, key, expandable = false) { _, _ ->
      clickable(onClick = TestTreeViewToTreeItemClosure3x2x4x1, propagate = Propagate.CONTINUE) { Box(Modifier.size(200.dp, 20.dp)) }
    }
    val root = TreeItem("root", "root", expandable = true, visible = false, children = { listOf(leaf("adds"), leaf("fails"), leaf("top")) }) { _, _ -> }
    val model = TreeModel(root, TreeViewOptions(), state)
    lateinit var scene: ImageComposeScene
    fun click(y: Float, time: Long) = SwingUtilities.invokeAndWait {
      scene.sendPointerEvent(PointerEventType.Press, Offset(50f, y), timeMillis = time, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(50f, y), timeMillis = time + 10, button = PointerButton.Primary)
      scene.render()
    }
    fun settle() = repeat(4) { Thread.sleep(150); SwingUtilities.invokeAndWait { scene.render() } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          // The selection in the focus data as the test tree puts its nodes there, read when the data is asked for.
          val selected = Modifier.focusData { put(selection, state.readNonReactive().selection.map { it.key.toString() }) }
          context.withModifier(selected.contextActions(navigate)) { it.treeView(model) }
        }
      }
      scene.render()
    }
    click(30f, 1000)
    settle()
    click(50f, 5000)
    settle()
    click(10f, 9000)
    settle()
    assertEquals(listOf(listOf("fails"), listOf("top"), listOf("adds")), navigated)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
