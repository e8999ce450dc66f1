package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listCursor
import elnovia.ui.components.list.listModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.ctrlTabToInputHandlers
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

class SwitcherMovesOnCtrlTabTest {
  // Ctrl held, Tab, Tab: the choice stayed on the second row. The goto panel's results box holds the focus, its list
  // (the first commit's SwitcherResultContentClosure: `Column(modifier = handleEvents(), clip = true)` around the
  // InnerList) comes after it in Compose's focus order; each Tab with Ctrl held must reach the switcher's handler as the
  // window hands it over, and the ArrowDown (ArrowUp with Shift) it performs must move the list's cursor.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `each Tab with Ctrl held moves the switcher's choice one row, Shift+Tab back`() {
    val cursors = mutableListOf<Any?>()
    SwingUtilities.invokeAndWait {
      val root = FocusNode.Root("root", "test", isFocused = { true })
      val results = FocusRequester()
      lateinit var model: ListModel<String>
      val scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(root) { context ->
          with(context) {
            Box(Modifier.focusRequester(results).focusTarget()) {
              Column(modifier = with(Switcher(backward = false)) { Modifier.handleEvents() }, clip = true) {
                val rows = listOf("c.txt", "b.txt", "a.txt", "notes.txt")
                model = listModel(rows.size, defaultListState(initiallySelectedItem = rows[1])) { i -> ListItem(rows[i], rows[i]) { _ -> Box(Modifier.size(20.dp)) } }
                InnerList(model = model, modifier = Modifier.fillMaxSize())
              }
            }
          }
        }
      }
      scene.render()
      results.requestFocus()
      scene.render()
      for (shift in listOf(false, false, true)) {
        KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1L, ModifiersState(setOfNotNull(ModifierKey.CONTROL, ModifierKey.SHIFT.takeIf { shift }))))
        val tab = KeyEvent(Key.Tab, KeyEventType.KeyDown, isCtrlPressed = true, isShiftPressed = shift)
        // as the window gives a key press: its preview first, then Compose
        if (!ctrlTabToInputHandlers(1L, tab) { actionContext(root) }) scene.sendKeyEvent(tab)
        scene.render()
        cursors += ReadScope.empty.listCursor(model)?.item
      }
      KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1L, ModifiersState.NONE))
      scene.close()
    }
    assertEquals(listOf<Any?>("a.txt", "notes.txt", "a.txt"), cursors)
  }
}
