package elnovia.ui.components.tree

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.stateCellNoRemember
import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.ui.core.FocusNode
import elnovia.ui.core.Initiator
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TreeViewClickTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  private fun leaf(key: String) = TreeItem(key, key, expandable = false) { _, _ -> Box(Modifier.size(20.dp)) }

  @Test
  fun aClickSelectsARowAsAMouseEventAndADoubleClickConfirmsALeaf() {
    val selected = ArrayList<String>()
    val confirmed = ArrayList<String>()
    val root = TreeItem("root", "root", expandable = true, visible = false, children = { listOf(leaf("a"), leaf("b")) }) { _, _ -> }
    val model = TreeModel(
      root, TreeViewOptions(), Var(TreeState()),
      onSelect = { items -> selected += items.map { "${it.key}@${actionContext[CommonDataKeys.initiator]}" } },
      onConfirm = { items -> confirmed += items.map { it.key.toString() }; Propagate.STOP },
    )
    lateinit var scene: ImageComposeScene
    fun click(y: Float, time: Long) = SwingUtilities.invokeAndWait {
      scene.sendPointerEvent(PointerEventType.Press, Offset(50f, y), timeMillis = time, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(50f, y), timeMillis = time + 10, button = PointerButton.Primary)
      scene.render()
    }
    fun settle() = repeat(5) { Thread.sleep(150); SwingUtilities.invokeAndWait { scene.render() } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent { ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.treeView(model) } }
      scene.render()
    }
    click(10f, 1000)
    settle()
    assertEquals(listOf("a@${Initiator.MouseEvent}"), selected)
    // A double click on the leaf b confirms it once.
    click(30f, 5000)
    click(30f, 5100)
    settle()
    assertEquals(listOf("b"), confirmed)
    SwingUtilities.invokeAndWait { scene.close() }
  }

  @Test
  fun aClickOnARowDoesNotTakeTheCursorFromARowDoubleClickedAfterIt() {
    val selected = ArrayList<String>()
    val state = Var(TreeState())
    val root = TreeItem("root", "root", expandable = true, visible = false, children = { listOf(leaf("a"), leaf("b")) }) { _, _ -> }
    val model = TreeModel(root, TreeViewOptions(), state, onSelect = { items -> selected += items.map { it.key.toString() } })
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent { ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.treeView(model) } }
      scene.render()
    }
    // Clicks on a, b and a again reach a busy view at once: the two on a make a double click, which acts before the
    // click on b has waited out the time for a second one.
    SwingUtilities.invokeAndWait {
      for ((y, time) in listOf(10f to 1000L, 30f to 1200L, 10f to 1400L)) {
        scene.sendPointerEvent(PointerEventType.Press, Offset(50f, y), timeMillis = time, button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, Offset(50f, y), timeMillis = time + 10, button = PointerButton.Primary)
      }
      scene.render()
    }
    repeat(5) { Thread.sleep(150); SwingUtilities.invokeAndWait { scene.render() } }
    assertEquals(emptyList<String>(), selected)
    assertEquals("a", state.value.cursor?.key)
    SwingUtilities.invokeAndWait { scene.close() }
  }

  @OptIn(InternalComposeUiApi::class)
  @Test
  fun enterAfterArrowsConfirmsTheRowTheyMovedToNotTheRowClickedLast() {
    val confirmed = ArrayList<String>()
    val state = stateCellNoRemember(ElnoviaContext.Root.elnoviaState) { TreeState() }
    val root = TreeItem("root", "root", expandable = true, visible = false, children = { listOf(leaf("a"), leaf("b"), leaf("c")) }) { _, _ -> }
    val model = TreeModel(root, TreeViewOptions(), state, onConfirm = { items -> confirmed += items.map { it.key.toString() }; Propagate.STOP })
    lateinit var scene: ImageComposeScene
    fun settle() = repeat(5) { Thread.sleep(150); SwingUtilities.invokeAndWait { scene.render() } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent { ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.treeView(model) } }
      scene.render()
      // A click on a: the row takes the focus.
      scene.sendPointerEvent(PointerEventType.Press, Offset(50f, 10f), timeMillis = 1000, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(50f, 10f), timeMillis = 1010, button = PointerButton.Primary)
      scene.render()
    }
    settle()
    for (key in listOf(Key.DirectionDown, Key.DirectionDown, Key.Enter)) SwingUtilities.invokeAndWait {
      scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyDown))
      scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyUp))
      scene.render()
    }
    settle()
    assertEquals(listOf("c"), confirmed)
    assertEquals("c", state.readNonReactive().cursor?.key)
    SwingUtilities.invokeAndWait { scene.close() }
  }

  @OptIn(InternalComposeUiApi::class)
  @Test
  fun spaceAfterArrowsTogglesTheRowTheyMovedToNotTheRowClickedLast() {
    val state = stateCellNoRemember(ElnoviaContext.Root.elnoviaState) { TreeState() }
    val c = TreeItem("c", "c", expandable = true, children = { listOf(leaf("c1")) }) { _, _ -> Box(Modifier.size(20.dp)) }
    val root = TreeItem("root", "root", expandable = true, visible = false, children = { listOf(leaf("a"), leaf("b"), c) }) { _, _ -> }
    val model = TreeModel(root, TreeViewOptions(), state)
    lateinit var scene: ImageComposeScene
    fun settle() = repeat(5) { Thread.sleep(150); SwingUtilities.invokeAndWait { scene.render() } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent { ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.treeView(model) } }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(50f, 10f), timeMillis = 1000, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(50f, 10f), timeMillis = 1010, button = PointerButton.Primary)
      scene.render()
    }
    settle()
    // Space (bound to select and toggle) opens or closes the cursor row; the row clicked last (a) took it as a click.
    for (key in listOf(Key.DirectionDown, Key.DirectionDown, Key.Spacebar)) SwingUtilities.invokeAndWait {
      scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyDown))
      scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyUp))
      scene.render()
    }
    settle()
    assertEquals("c", state.readNonReactive().cursor?.key)
    assertEquals(true, state.readNonReactive().expansions.any { it.key == "c" })
    SwingUtilities.invokeAndWait { scene.close() }
  }

  // Keys that came faster than the tree was drawn (a busy view) each moved from the cursor of the last drawing: Down
  // twice moved one row.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun downTwiceBeforeTheTreeIsDrawnAgainMovesTheCursorTwoRows() {
    val state = stateCellNoRemember(ElnoviaContext.Root.elnoviaState) { TreeState() }
    val root = TreeItem("root", "root", expandable = true, visible = false, children = { listOf(leaf("a"), leaf("b"), leaf("c")) }) { _, _ -> }
    val model = TreeModel(root, TreeViewOptions(), state)
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent { ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.treeView(model) } }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(50f, 10f), timeMillis = 1000, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(50f, 10f), timeMillis = 1010, button = PointerButton.Primary)
    }
    repeat(5) { Thread.sleep(150); SwingUtilities.invokeAndWait { scene.render() } }
    SwingUtilities.invokeAndWait {
      repeat(2) { scene.sendKeyEvent(KeyEvent(Key.DirectionDown, KeyEventType.KeyDown)); scene.sendKeyEvent(KeyEvent(Key.DirectionDown, KeyEventType.KeyUp)) }
      scene.render()
    }
    assertEquals("c", state.readNonReactive().cursor?.key)
    SwingUtilities.invokeAndWait { scene.close() }
  }

  // A click on a row's chevron gave the focus to the chevron, which counted as the row's content: the tree left the keys
  // to it, and Down, Right, Left and Enter did nothing until a row was clicked.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun keysAfterAClickOnAChevronMoveAndOpenTheRows() {
    val state = stateCellNoRemember(ElnoviaContext.Root.elnoviaState) { TreeState() }
    fun folder(key: String) = TreeItem(key, key, expandable = true, children = { listOf(leaf("${key}1")) }) { _, _ -> Box(Modifier.size(20.dp)) }
    val root = TreeItem("root", "root", expandable = true, visible = false, children = { listOf(folder("a"), folder("b")) }) { _, _ -> }
    val model = TreeModel(root, TreeViewOptions(), state)
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent { ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.treeView(model) } }
      scene.render()
      // A click on a's chevron opens a.
      scene.sendPointerEvent(PointerEventType.Press, Offset(8f, 10f), timeMillis = 1000, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(8f, 10f), timeMillis = 1010, button = PointerButton.Primary)
      scene.render()
    }
    repeat(5) { Thread.sleep(150); SwingUtilities.invokeAndWait { scene.render() } }
    // Down to a, a1 and b, then Right opens b.
    for (key in listOf(Key.DirectionDown, Key.DirectionDown, Key.DirectionDown, Key.DirectionRight)) SwingUtilities.invokeAndWait {
      scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyDown))
      scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyUp))
      scene.render()
    }
    assertEquals(listOf("a", "b", "root"), state.readNonReactive().expansions.map { it.key.toString() }.sorted())
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
