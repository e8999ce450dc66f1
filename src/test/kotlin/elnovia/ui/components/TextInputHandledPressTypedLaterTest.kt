package elnovia.ui.components

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.readNonReactive
import elnovia.ui.core.DesktopWindow
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.windowManagement.impl.FakeWindow
import fleet.compose.foundation.input.inputHandler
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TextInputHandledPressTypedLaterTest {
  // With Vim on, the Vim command line showed a typed key twice now and then (":s/o/00/gg"): the X toolkit stamps a key's
  // typed event a millisecond after its press at times, and the field took the typed event of a press Vim had taken as text.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `the typed event of a press that the input's handler took is no text, also when it comes a millisecond later`() {
    fun awt(id: Int, time: Long, code: Int, c: Char) = java.awt.event.KeyEvent(java.awt.Canvas(), id, time, 0, code, c)
    var handled = 0
    val requester = FocusRequester()
    lateinit var model: TextInputModel
    lateinit var scene: ImageComposeScene
    DesktopWindow.shown[-78L] = FakeWindow(-78L)
    try {
      SwingUtilities.invokeAndWait {
        scene = ImageComposeScene(300, 100)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            model = context.textInputModel("")
            // the Vim command line's handler, as VimInputField puts it on its text input: Vim takes each key
            context.textInput(model, Modifier.inputHandler { _, _ -> handled++; Propagate.STOP }.focusRequester(requester))
          }
        }
        scene.render()
        requester.requestFocus()
        scene.render()
        scene.sendKeyEvent(KeyEvent(Key.G, KeyEventType.KeyDown, codePoint = 'g'.code,
                                    nativeEvent = awt(java.awt.event.KeyEvent.KEY_PRESSED, 990L, java.awt.event.KeyEvent.VK_G, 'g')))
        scene.sendKeyEvent(KeyEvent(Key.G, KeyEventType.Unknown, codePoint = 'g'.code,
                                    nativeEvent = awt(java.awt.event.KeyEvent.KEY_TYPED, 991L, java.awt.event.KeyEvent.VK_UNDEFINED, 'g')))
        scene.render()
        scene.close()
      }
    }
    finally {
      DesktopWindow.shown.remove(-78L)
    }
    assertEquals(1 to "", handled to model.state.readNonReactive().content)
  }
}
