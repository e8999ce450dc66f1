package elnovia.ui.components.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.Propagate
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

class ListCtrlClickSelectsRowsTest {
  // Paste from History: a click with Ctrl or Shift held pasted its row alone, so no two rows could be chosen by the mouse.
  @Test
  fun `Ctrl+click and Shift+click choose rows of the paste history popup`() {
    val confirmed = mutableListOf<String>()
    lateinit var model: ListModel<String>
    lateinit var scene: ImageComposeScene
    fun click(y: Float, held: ModifierKey) = SwingUtilities.invokeAndWait {
      KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1, ModifiersState(held)))
      scene.sendPointerEvent(PointerEventType.Press, Offset(10f, y))
      scene.sendPointerEvent(PointerEventType.Release, Offset(10f, y))
      KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1, ModifiersState.NONE))
      scene.render()
    }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          // as the first commit's pasteHistoryPopup makes its list
          model = context.listModel(listOf("Point", "greet", "third"), itemToModel = { line -> ListItem(line, line, textToMatch = line) { _ -> Box(Modifier.size(200.dp, 20.dp)) } },
                                    options = ListViewOptions(multipleSelection = true, closeOnWindowResize = true, speedSearch = SpeedSearchOptions.Default()),
                                    enter = { lines -> confirmed += lines; Propagate.STOP })
          context.listView(model, blendDensity = true)
        }
      }
      scene.render()
    }
    click(10f, ModifierKey.CONTROL)
    click(50f, ModifierKey.SHIFT)
    SwingUtilities.invokeAndWait { ListActions(model).confirm(); scene.close() }
    assertEquals(listOf("Point", "greet", "third"), confirmed)
  }
}
