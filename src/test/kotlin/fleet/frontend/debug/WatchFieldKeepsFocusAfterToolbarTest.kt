package fleet.frontend.debug

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.stateCellNoRemember
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeState
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.theme.ActionContextCollector
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class WatchFieldKeepsFocusAfterToolbarTest {
  // Add Watch's field lost the focus (and closed) now and then: the click on the pane's Add Watch button gave the button
  // the focus, whose place (Toolbar) the pane's binding writes to the database; when that write came after the new
  // watch's field had taken the focus, the toolbar's group took the focus back.
  @Test
  fun `a late selection of the toolbar does not take the focus from the watch field`() {
    // the pane's binding, its writes held back as the database's changes come later
    val selected = mutableStateOf<DebugViewWatchesFocusPlace?>(DebugViewWatchesFocusPlace.Tree)
    val writes = ArrayList<DebugViewWatchesFocusPlace?>()
    val binding = FocusBinding<DebugViewWatchesFocusPlace>({ selected.value }, { writes += it })
    val field = FocusRequester()
    val fieldFocus = booleanArrayOf(false)
    val watch = TreeItem<Any>("watch", "watch", expandable = false) { _, _ ->
      Box(Modifier.size(20.dp).focusRequester(field).onFocusChanged { fieldFocus[0] = it.hasFocus }.focusable())
    }
    val model = TreeModel(TreeItem<Any>("root", "root", expandable = true, visible = false, children = { listOf(watch) }) { _, _ -> },
                          TreeViewOptions(), stateCellNoRemember(ElnoviaContext.Root.elnoviaState) { TreeState() })
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(5) { Thread.sleep(50); SwingUtilities.invokeAndWait { scene.render() } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Column(modifier = Modifier.focusBinding(binding).fillMaxWidth(), propagateMinConstraints = true,
                         content = DebugVariablesViewVariablesViewClosure1x7x1(ActionContextCollector(), model))
        }
      }
      scene.render()
      // a click on Add Watch (at the header's end), then its field takes the focus
      scene.sendPointerEvent(PointerEventType.Press, Offset(285f, 14f), button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(285f, 14f), button = PointerButton.Primary)
      scene.render()
    }
    frames()
    SwingUtilities.invokeAndWait { field.requestFocus() }
    frames()
    // the button's write comes now, the field's after (the focus entering the tree, selected already, tells it as well)
    val toolbarWrite = writes.first { it != DebugViewWatchesFocusPlace.Tree }
    SwingUtilities.invokeAndWait { selected.value = toolbarWrite }
    frames()
    val kept = fieldFocus[0]
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(DebugViewWatchesFocusPlace.Toolbar to true, toolbarWrite to kept, "the button's write and the field's focus")
  }
}
