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
import fleet.compose.foundation.focusData
import fleet.compose.foundation.input.InputHandlerKey
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TextInputViewInputHandlerTest {
  // With Vim on, text typed into an editor's Find bar went into the editor as Vim's keys: the input gave each key press
  // to the input handlers of its view too, where the editor's input interceptor stands.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `a key typed into an input goes not to the input handler of the view around it`() {
    fun awt(id: Int, code: Int, c: Char) = java.awt.event.KeyEvent(java.awt.Canvas(), id, 7L, 0, code, c)
    var intercepted = 0
    val requester = FocusRequester()
    lateinit var model: TextInputModel
    lateinit var scene: ImageComposeScene
    DesktopWindow.shown[-77L] = FakeWindow(-77L)
    try {
      SwingUtilities.invokeAndWait {
        scene = ImageComposeScene(300, 100)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            // the editor's input interceptor, as EditorView puts it into its view
            context.focusData { put(InputHandlerKey) { _, _ -> intercepted++; Propagate.STOP } }
            model = context.textInputModel("")
            context.textInput(model, Modifier.focusRequester(requester))
          }
        }
        scene.render()
        requester.requestFocus()
        scene.render()
        scene.sendKeyEvent(KeyEvent(Key.Q, KeyEventType.KeyDown, codePoint = 'q'.code,
                                    nativeEvent = awt(java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.KeyEvent.VK_Q, 'q')))
        scene.sendKeyEvent(KeyEvent(Key.Q, KeyEventType.KeyDown, codePoint = 'q'.code,
                                    nativeEvent = awt(java.awt.event.KeyEvent.KEY_TYPED, java.awt.event.KeyEvent.VK_UNDEFINED, 'q')))
        scene.render()
        scene.close()
      }
    }
    finally {
      DesktopWindow.shown.remove(-77L)
    }
    assertEquals(0 to "q", intercepted to model.state.readNonReactive().content)
  }
}
