package elnovia.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import elnovia.ElnoviaContext
import elnovia.model.components.TextInputData
import elnovia.state
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TextInputTypedKeyTest {
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `a character typed in a focused text input stays there, the views around it do not type it`() {
    // The Box's key handler stands where the window's handler is, that sends typed characters to the typing actions of
    // the focus path (the editor under the find field).
    val aroundSaw = mutableListOf<Key>()
    val requester = FocusRequester()
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          Box(Modifier.onKeyEvent { aroundSaw += it.key; false }) {
            context.textInput(context.textInputModel("find"), Modifier.focusRequester(requester))
          }
        }
      }
      scene.render()
      requester.requestFocus()
      scene.render()
      scene.sendKeyEvent(KeyEvent(Key.Q, KeyEventType.KeyDown, codePoint = 'q'.code))
      scene.sendKeyEvent(KeyEvent(Key.F1, KeyEventType.KeyDown))
      scene.close()
    }
    assertEquals(listOf(Key.F1), aroundSaw)
  }

  @OptIn(InternalComposeUiApi::class)
  // Ctrl+A right after typing selected nothing (the Actions search, the settings' number fields): the text field
  // selected the text it was last composed with, which did not hold the keys typed since.
  @Test
  fun `Ctrl+A right after typing selects the text typed`() {
    val held = mutableStateOf(TextInputData())
    val requester = FocusRequester()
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
      // the keys come faster than the frames: no frame between them
      for (c in "Exit") scene.sendKeyEvent(KeyEvent(Key.A, KeyEventType.KeyDown, codePoint = c.code, nativeEvent = java.awt.event.KeyEvent(
        java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, java.awt.event.KeyEvent.VK_UNDEFINED, c)))
      scene.sendKeyEvent(KeyEvent(Key.A, KeyEventType.KeyDown, isCtrlPressed = true))
      scene.render()
    }
    assertEquals("Exit", held.value.content)
    assertEquals(0L to 4L, held.value.selectionStart to held.value.selectionEnd)
    SwingUtilities.invokeAndWait { scene.close() }
  }

  @OptIn(InternalComposeUiApi::class)
  // Keys typed right after Ctrl+A were added after the text (Go To, find), and End or Home right after a click did not
  // move the caret that the next Backspace took: the text field typed into the value it was last composed with.
  @Test
  fun `text typed right after Ctrl+A replaces the text selected`() {
    val held = mutableStateOf(TextInputData())
    val requester = FocusRequester()
    fun typed(c: Char) = KeyEvent(Key.A, KeyEventType.KeyDown, codePoint = c.code, nativeEvent = java.awt.event.KeyEvent(
      java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, java.awt.event.KeyEvent.VK_UNDEFINED, c))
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
      for (c in "Exit") scene.sendKeyEvent(typed(c))
      scene.render()
      // Ctrl+A and the keys after it come within one frame
      scene.sendKeyEvent(KeyEvent(Key.A, KeyEventType.KeyDown, isCtrlPressed = true))
      for (c in "go") scene.sendKeyEvent(typed(c))
      scene.render()
    }
    assertEquals("go", held.value.content)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
