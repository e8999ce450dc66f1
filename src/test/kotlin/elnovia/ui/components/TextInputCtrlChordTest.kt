package elnovia.ui.components

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import elnovia.ElnoviaContext
import elnovia.model.components.TextInputData
import elnovia.state
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import java.awt.event.KeyEvent.CTRL_DOWN_MASK
import java.awt.event.KeyEvent.KEY_TYPED
import java.awt.event.KeyEvent.VK_UNDEFINED
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TextInputCtrlChordTest {
  // The settings' search field: a, Ctrl+/, Ctrl+. and b typed; the window sends each chord's typed character (AWT's
  // KEY_TYPED of Ctrl+/ is '/', with Ctrl held) after its key press.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `the character of a chord with Ctrl is not typed into a text input`() {
    val held = mutableStateOf(TextInputData())
    val requester = FocusRequester()
    fun typed(c: Char, ctrl: Boolean = false) = KeyEvent(Key.Unknown, KeyEventType.Unknown, codePoint = c.code, isCtrlPressed = ctrl,
      nativeEvent = java.awt.event.KeyEvent(java.awt.Canvas(), KEY_TYPED, 0L, if (ctrl) CTRL_DOWN_MASK else 0, VK_UNDEFINED, c))
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.textInput(textInputModel(context.state({ held.value }) { f -> held.value = f(held.value) }), Modifier.focusRequester(requester))
        }
      }
      scene.render()
      requester.requestFocus()
      scene.render()
      for (event in listOf(typed('a'), typed('/', ctrl = true), typed('.', ctrl = true), typed('b'))) {
        scene.sendKeyEvent(event)
        scene.render()
      }
    }
    assertEquals("ab", held.value.content)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
