package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.rawKeyRelease
import elnovia.ui.core.withFocusNode
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.WindowEvent
import fleet.compose.foundation.input.InputHandlerKey
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class SwitcherConfirmsOnCtrlReleaseTest {
  // Ctrl+Tab, Ctrl released: the switcher stayed open. Its list's column (the first commit's SwitcherResultContentClosure,
  // `Column(modifier = handleEvents(), clip = true)`) must put the switcher's input handler into the focus path, where the
  // window's key release looks, and the release of Ctrl must reach it as a raw key release.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `the release of Ctrl reaches the switcher's handler, which takes it`() {
    var results: List<Propagate>? = null
    SwingUtilities.invokeAndWait {
      val root = FocusNode.Root("root", "test", isFocused = { true })
      val scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(root) { context ->
          with(context) { Column(modifier = with(Switcher(backward = false)) { Modifier.handleEvents() }, clip = true) {} }
        }
      }
      scene.render()
      val context = actionContext(root)
      val release = rawKeyRelease(1L, KeyEvent(Key.CtrlLeft, KeyEventType.KeyUp))!!
      KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1L, ModifiersState.NONE))
      results = context[InputHandlerKey]?.map { it(HandlerScope(context), release) }
      scene.close()
    }
    assertEquals(listOf(Propagate.STOP), results)
  }
}
